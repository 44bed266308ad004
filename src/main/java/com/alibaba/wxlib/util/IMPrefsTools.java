/*
 * Static helpers around SharedPreferences: access to named and default files, plus typed get and
 * set for the fixed IM_PREFS file. Getters without a default use false, an empty string, 0 or 0L.
 * A null Context makes getters return the default and makes setters and remove do nothing. Writes
 * use apply, so they reach disk asynchronously but are visible to later reads in this process
 * straight away.
 */
package com.alibaba.wxlib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * IM的SharedPreferences读写，默认存在 "IM_PREFS" 中
 */
public class IMPrefsTools {

    public static final String WX_CRASH = "WX_CRASH_";
    private static final String PREFS_NAME = "IM_PREFS";

    /**
     * Opens a private file by name; unlike the typed helpers, it does not check for a null
     * Context.
     */
    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The app's default preferences file, separate from IM_PREFS.
     */
    public static SharedPreferences getDefaultPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static SharedPreferences prefs(Context context) {
        return getPreferences(context, PREFS_NAME);
    }

    public static boolean getBooleanPrefs(Context context, String key) {
        return getBooleanPrefs(context, key, false);
    }

    public static boolean getBooleanPrefs(Context context, String key, boolean defValue) {
        // A missing key and a null Context both give defValue.
        return context == null ? defValue : prefs(context).getBoolean(key, defValue);
    }

    public static void setBooleanPrefs(Context context, String key, boolean value) {
        if (context != null) {
            prefs(context).edit().putBoolean(key, value).apply();
        }
    }

    public static String getStringPrefs(Context context, String key) {
        return getStringPrefs(context, key, "");
    }

    public static String getStringPrefs(Context context, String key, String defValue) {
        return context == null ? defValue : prefs(context).getString(key, defValue);
    }

    public static void setStringPrefs(Context context, String key, String value) {
        if (context != null) {
            prefs(context).edit().putString(key, value).apply();
        }
    }

    public static int getIntPrefs(Context context, String key) {
        return getIntPrefs(context, key, 0);
    }

    public static int getIntPrefs(Context context, String key, int defValue) {
        return context == null ? defValue : prefs(context).getInt(key, defValue);
    }

    public static void setIntPrefs(Context context, String key, int value) {
        if (context != null) {
            prefs(context).edit().putInt(key, value).apply();
        }
    }

    public static long getLongPrefs(Context context, String key) {
        return getLongPrefs(context, key, 0L);
    }

    public static long getLongPrefs(Context context, String key, long defValue) {
        return context == null ? defValue : prefs(context).getLong(key, defValue);
    }

    public static void setLongPrefs(Context context, String key, long value) {
        if (context != null) {
            prefs(context).edit().putLong(key, value).apply();
        }
    }

    public static Set<String> getStringSetValue(Context context, String key) {
        // Returns a copy, so callers can change it without touching the set held by
        // SharedPreferences; a missing key gives a new empty set.
        Set<String> set = context == null ? null : prefs(context).getStringSet(key, null);
        return set == null ? new HashSet<String>() : new HashSet<String>(set);
    }

    public static void setStringSetValue(Context context, String key, Set<String> value) {
        if (context != null) {
            // The given set should not be changed after this call, because SharedPreferences may
            // keep the same instance.
            prefs(context).edit().putStringSet(key, value).apply();
        }
    }

    public static void removePrefs(Context context, String key) {
        if (context != null) {
            // Removing a key that is not there changes nothing.
            prefs(context).edit().remove(key).apply();
        }
    }
}
