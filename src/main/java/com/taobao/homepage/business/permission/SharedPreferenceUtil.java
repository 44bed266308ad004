/*
 * Lazily opens one private preferences file, "homepage_preferences", and keeps it in a static
 * field. Each getter and putter goes through preferences(), which opens the file from
 * Globals.getApplication() if nothing has opened it yet. Writes use apply(), so they reach disk in
 * the background.
 */
package com.taobao.homepage.business.permission;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.tao.Globals;

/**
 * The home page's own preferences: switches, result versions and cache times. The launcher
 * opens them once with getSharedPreferences; before that they are opened from the application.
 */
public class SharedPreferenceUtil {

    private static final String PREFERENCES_NAME = "homepage_preferences";
    private static SharedPreferences sPreferences;

    public static synchronized SharedPreferences getSharedPreferences(Context context) {
        // The first non-null context wins and later contexts are ignored; a null context before
        // any open leaves the result null.
        if (sPreferences == null && context != null) {
            sPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        }
        return sPreferences;
    }

    private static SharedPreferences preferences() {
        return getSharedPreferences(Globals.getApplication());
    }

    public static String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk later, so a read right
        // after this call sees the new value.
        preferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return preferences().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }
}
