package com.taobao.htao.android.common.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings ("setting" shared preferences): country code, locale, install referrer.
 */
public class SettingSharedPrefs {

    private static final String SHARED_PREFS_NAME = "setting";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Returns "" for a key that is not set.
     */
    public static String readSharedPrefs(Context context, String key) {
        return prefs(context).getString(key, "");
    }
}
