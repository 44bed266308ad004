package com.alibaba.triver.kit.api.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

/** Screen size conversions, colours and small checks of the mini app kit. */
public class DensityUtils {
    public static int dip2px(Context context, float dip) {
        if (context == null) {
            return (int) dip;
        }
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static int dipToPx(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The colour that a "#rrggbb" or "#aarrggbb" text names; black when it names none. */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.BLACK;
        }
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }

    public static boolean isEmpty(Bundle bundle) {
        return bundle == null || bundle.isEmpty();
    }

    /** A system property (android.os.SystemProperties), empty when it cannot be read. */
    public static String getSystemProperty(String key) {
        try {
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Whether the shop's loading page is the simple one: the switch "useSimpleLoading" of the kit's common config
     * group, off when the host has no config.
     */
    public static boolean useSimpleLoading() {
        IConfigProxy config = RVProxy.get(IConfigProxy.class);
        return config != null
                && "true".equals(config.getConfigsByGroupAndName("triver_common_config", "useSimpleLoading", "false"));
    }

    /** A developer's debug start ("nbsource" of "debug"). */
    public static boolean isDebugSource(String sourceType) {
        return "debug".equalsIgnoreCase(sourceType);
    }

    /** Whether the app runs for the IDE's remote debugging (its start parameter "isRemoteDebug"). */
    public static boolean isRemoteDebugging(com.alibaba.ariver.app.api.App app) {
        return app != null && app.getStartParams() != null
                && "true".equals(String.valueOf(app.getStartParams().get("isRemoteDebug")));
    }

    /** The link that the app's version joint debugging ("proxy") goes to, kept per app; null while it is off. */
    public static String getProxyUrl(String appId) {
        return KitPrefsStore.getString("proxy_url_" + appId, null);
    }

    /** Turns the app's joint debugging on with this link, off with null. */
    public static void setProxy(String appId, String proxyUrl) {
        KitPrefsStore.putString("proxy_url_" + appId, proxyUrl);
    }

    /** Whether the app's menu leaves out feedback: its id in the common config's "hideFeedbackAppIds" (comma list). */
    public static boolean shouldHideFeedback(String appId) {
        IConfigProxy config = RVProxy.get(IConfigProxy.class);
        String ids = config == null ? null : config.getConfigsByGroupAndName("triver_common_config", "hideFeedbackAppIds", "");
        if (TextUtils.isEmpty(ids) || TextUtils.isEmpty(appId)) {
            return false;
        }
        for (String id : ids.split(",")) {
            if (appId.equals(id.trim())) {
                return true;
            }
        }
        return false;
    }

    /** The page that feedback is given from: its URL. */
    public static String getFromPage(tb.TriverPage page) {
        return page == null ? null : page.getPageUrl();
    }

    /** A click on the page's title bar (user track 2101 on "Page_MiniApp"): the app's id and the given arguments. */
    @SafeVarargs
    public static void trackClick(tb.TriverPage page, String control, Pair<String, String>... args) {
        java.util.Map<String, String> properties = new java.util.HashMap<>();
        tb.TriverApp app = page == null ? null : page.getApp();
        properties.put("miniapp_id", app == null ? null : app.getAppId());
        for (Pair<String, String> arg : args) {
            properties.put(arg.first, arg.second);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(
                new UTOriginalCustomHitBuilder("Page_MiniApp", 2101, "Page_MiniApp_Button-" + control, null, null,
                        properties).build());
    }

    /** Whether the app's favour plays the lottie animation: its id in the config's "lottieFavorAppIds" (comma list). */
    public static boolean isLottieEnabled(String appId) {
        return listed("lottieFavorAppIds", appId);
    }

    /** Whether the app's lottie animation shows its logo and name, drawn from views made for it ("lottieFillAppInfoAppIds"). */
    public static boolean needPrepareLottieViews(String appId) {
        return isFillAppInfo(appId);
    }

    /** Whether the app's lottie animation takes the app's logo and name ("lottieFillAppInfoAppIds"). */
    public static boolean isFillAppInfo(String appId) {
        return listed("lottieFillAppInfoAppIds", appId);
    }

    /** Whether the app's lottie animation ends with its OK button ("lottieShowButtonAppIds"). */
    public static boolean isShowButton(String appId) {
        return listed("lottieShowButtonAppIds", appId);
    }

    /** Whether the app plays its own lottie animation rather than the kit's ("customLottieAppIds"). */
    public static boolean isCustomWml(String appId) {
        return listed("customLottieAppIds", appId);
    }

    /** Whether the app's lottie animation is in its folder (data.json of the kit's or the app's own lottie folder). */
    public static boolean isLottieResourceReady(Context context, String appId) {
        java.io.File dir = com.alibaba.triver.kit.api.utils.FileUtils.getLocalFilePath(context.getApplicationContext(),
                isCustomWml(appId) ? "CustomWMLLottie" : "WMLLottie");
        return new java.io.File(dir, "data.json").exists();
    }

    /** Fetches the app's lottie animation into its folder; this app ships none and fetches none, so it stays absent. */
    public static void downloadLottieResource(Context context, String appId) {
    }

    /** How many times the favour guide shows to a user (the config's "favorGuideMaxTimes", 1 by default). */
    public static int getFavorGuideMaxTimes() {
        IConfigProxy config = RVProxy.get(IConfigProxy.class);
        String value = config == null ? null : config.getConfigsByGroupAndName("triver_common_config", "favorGuideMaxTimes", "1");
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** A click of the page's favour button (user track 2101), as trackClick. */
    @SafeVarargs
    public static void commitClick(tb.TriverPage page, String control, Pair<String, String>... args) {
        trackClick(page, control, args);
    }

    /** Tells the host's other pages that the app's favour changed (the "wml_broadcast_update_favor" local broadcast). */
    public static void onFavorStatusChanged(tb.TriverApp app, boolean favored) {
        Context context = RVProxy.get(com.alibaba.ariver.kernel.common.service.RVEnvironmentService.class).getApplicationContext();
        if (context == null || app == null) {
            return;
        }
        android.content.Intent intent = new android.content.Intent("wml_broadcast_update_favor");
        intent.putExtra("appId", app.getAppId());
        intent.putExtra("isFavored", favored);
        android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private static boolean listed(String name, String appId) {
        IConfigProxy config = RVProxy.get(IConfigProxy.class);
        String ids = config == null ? null : config.getConfigsByGroupAndName("triver_common_config", name, "");
        if (TextUtils.isEmpty(ids) || TextUtils.isEmpty(appId)) {
            return false;
        }
        for (String id : ids.split(",")) {
            if (appId.equals(id.trim())) {
                return true;
            }
        }
        return false;
    }
}
