/*
 * Helpers that open pages through Nav. One builds a browser URL with optional query parameters and
 * bundle extras, one opens a fixed weapp page carrying a parameter map, and one opens a fixed
 * scheme URI. isNeedToFroceBrowser marks the listed page names as browser-only on old Android
 * versions.
 */
package com.taobao.weapp.tb.utils;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.tao.Globals;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class WeAppJumpUtils {
    public static final ArrayList<String> FORCE_TO_BROWSER_PAGES = new ArrayList<String>();

    static {
        FORCE_TO_BROWSER_PAGES.add("weitao/index");
        FORCE_TO_BROWSER_PAGES.add("shop/item_feed_list");
        FORCE_TO_BROWSER_PAGES.add("shop/index");
        FORCE_TO_BROWSER_PAGES.add("shop/activity");
    }

    /**
     * True on API level 10 (GINGERBREAD_MR1) and below.
     */
    public static boolean isLowerOS() {
        return (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) ? true : false;
    }

    /**
     * Exact, case-sensitive match against FORCE_TO_BROWSER_PAGES; every page gives false on newer
     * OS versions.
     */
    public static final boolean isNeedToFroceBrowser(String pageName) {
        return (WeAppJumpUtils.isLowerOS() && FORCE_TO_BROWSER_PAGES.contains(pageName)) ? true : false;
    }

    public static void gotoBrowser(String url, String title, boolean hideBar, boolean withTTID) {
        // This overload passes no query map, and genURL returns the url unchanged when the map is
        // null, so withTTID has no effect through this overload or the next.
        gotoBrowser(url, title, hideBar, withTTID, null);
    }

    public static void gotoBrowser(String url, String title, boolean hideBar, boolean withTTID, Map<String, Serializable> nativeParamsMap) {
        gotoBrowser(url, title, hideBar, withTTID, null, nativeParamsMap);
    }

    public static void gotoBrowser(String url, String title, boolean hideBar, boolean withTTID, Map<String, Serializable> map, Map<String, Serializable> nativeParamsMap) {
        if (!TextUtils.isEmpty(url)) {
            String genUrl = WeAppStringUtils.genURL(url, map, withTTID);
            Bundle bund = new Bundle();
            // map becomes URL query parameters, while nativeParamsMap entries go into the bundle
            // extras; entries with null values are skipped.
            if (nativeParamsMap != null && !nativeParamsMap.isEmpty()) {
                for (String key : nativeParamsMap.keySet()) {
                    Serializable value = nativeParamsMap.get(key);
                    if (value != null) {
                        bund.putSerializable(key, value);
                    }
                }
            }
            Nav.from(Globals.getApplication()).withExtras(bund).toUri(genUrl);
        }
    }

    public static void gotoWeApp(Map<String, Serializable> map) {
        if (map != null) {
            Bundle bund = new Bundle();
            // The cast throws ClassCastException if the map implementation is not Serializable.
            bund.putSerializable("param", (Serializable) map);
            Nav.from(Globals.getApplication()).withExtras(bund).toUri("http://h5.m.taobao.com/weapp/view_page.htm");
        }
    }

    public static void gotoHUOYAN() {
        Nav.from(Globals.getApplication()).toUri("taobao://huoyan");
    }

}
