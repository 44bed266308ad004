/*
 * Static get/put helpers over the application's default SharedPreferences, looked up again on
 * every call. Reads return the given default when the key is absent; writes go through apply(), so
 * the new value is visible in memory at once and reaches disk asynchronously.
 */
package com.taobao.tao.homepage.preference;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.taobao.tao.Globals;

/**
 * 首页相关 Preference 存取，底层封装基于 {@link PreferenceManager}
 */
@Deprecated
public class AppPreference {
    public static boolean getBoolean(String valueKey, boolean defaultValue) {
        SharedPreferences settings = getSharedPreferences();
        // A key stored under a different type makes SharedPreferences throw ClassCastException
        // instead of returning the default.
        return settings.getBoolean(valueKey, defaultValue);
    }

    public static int getInt(String valueKey, int defaultValue) {
        SharedPreferences settings = getSharedPreferences();
        return settings.getInt(valueKey, defaultValue);
    }

    public static String getString(String valueKey, String defaultValue) {
        SharedPreferences settings = getSharedPreferences();
        return settings.getString(valueKey, defaultValue);
    }

    public static void putBoolean(String valueKey, boolean value) {
        SharedPreferences settings = getSharedPreferences();
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(valueKey, value);
        // apply() returns without waiting for the disk write, so a read right after still sees the
        // new value.
        editor.apply();
    }

    public static void putInt(String valueKey, int value) {
        SharedPreferences settings = getSharedPreferences();
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(valueKey, value);
        editor.apply();
    }

    public static void putString(String valueKey, String value) {
        SharedPreferences settings = getSharedPreferences();
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(valueKey, value);
        editor.apply();
    }

    private static SharedPreferences getSharedPreferences() {
        // Needs the application already set in Globals.
        return PreferenceManager.getDefaultSharedPreferences(Globals.getApplication());
    }
}
