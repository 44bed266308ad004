package com.taobao.search.weex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.tao.Globals;

/**
 * The developer's local test of the search Weex templates: when it is on, a template type that has
 * a test url renders from that url instead of the template the answer names.
 */
public class WeexTestUtil {
    public static final String PREFS = "search_weex_test";
    public static final String KEY_ENABLED = "enabled";

    private static SharedPreferences prefs() {
        return Globals.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isLocalTestEnabled() {
        return prefs().getBoolean(KEY_ENABLED, false);
    }

    /** The test url of the type, or null. */
    public static String getRenderUrl(String tItemType) {
        return prefs().getString(tItemType, null);
    }
}
