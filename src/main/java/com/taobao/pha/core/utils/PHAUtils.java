package com.taobao.pha.core.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.pha.core.PHABaseActivity;
import com.taobao.pha.core.PHAEnvironment;
import com.taobao.pha.core.phacontainer.WebViewBridge;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

public class PHAUtils {

    /** The user agent that PHA's own requests carry: the system's, marked as PHA. */
    public static String getUserAgent() {
        String agent = getDefaultUserAgent();
        return (TextUtils.isEmpty(agent) ? "" : agent + " ") + "PHA";
    }

    /** The system's user agent. */
    public static String getDefaultUserAgent() {
        return System.getProperty("http.agent");
    }

    /** Whether this device is in the grey (canary) group of the remote config "pha". */
    public static boolean isGreyUser() {
        return "true".equals(PHAEnvironment.getInstance().getFeatureSwitchConfig().getConfig("grey_user", "false"));
    }

    /**
     * "#RGB", "#RRGGBB" or "#AARRGGBB" (and Android's colour names) to a colour; an empty or
     * unreadable value is 0 (transparent).
     */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return 0;
        }
        String value = color.trim();
        if (value.length() == 4 && value.charAt(0) == '#') {
            value = "#" + value.charAt(1) + value.charAt(1) + value.charAt(2) + value.charAt(2)
                    + value.charAt(3) + value.charAt(3);
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            PHALog.error("bad color " + color);
            return 0;
        }
    }

    /**
     * A page path for comparing: its host and path, without scheme, query, fragment or the last
     * "/"; so "https://m.example.com/a/?x=1" and "//m.example.com/a" are one page.
     */
    public static String normalizePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        Uri uri = Uri.parse(path.startsWith("//") ? "https:" + path : path);
        String host = uri.getHost() != null ? uri.getHost() : "";
        String p = uri.getPath() != null ? uri.getPath() : "";
        String result = host + p;
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** The bridge of a PHA activity's container, null for any other activity. */
    public static WebViewBridge getWebViewBridge(Activity activity) {
        if (activity instanceof PHABaseActivity) {
            return ((PHABaseActivity) activity).getWebViewBridge();
        }
        return null;
    }

    /**
     * Sends a user event to analytics with its arguments (and the page, where given); answers the
     * event's id, empty when it could not be sent.
     */
    public static String trackEvent(String eventName, JSONObject args, String page) {
        if (TextUtils.isEmpty(eventName)) {
            return "";
        }
        Map<String, String> hit = new HashMap<>();
        hit.put("eventName", eventName);
        hit.put("args", args != null ? args.toJSONString() : "{}");
        if (page != null) {
            hit.put("page", page);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(hit);
        return eventName + "_" + System.currentTimeMillis();
    }
}
