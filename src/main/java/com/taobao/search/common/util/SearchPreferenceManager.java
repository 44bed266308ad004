/*
 * Every call fetches the private "search_preferences" file from the application, so
 * Globals.getApplication() must return it before any use; the getters return the fallback when the
 * key is absent.
 */
package com.taobao.search.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.tao.Globals;

/**
 * The search module's own preferences file.
 */
public class SearchPreferenceManager {
    private static final String NAME = "search_preferences";

    public static SharedPreferences getDefaultPreferences() {
        return Globals.getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean fallback) {
        return getDefaultPreferences().getBoolean(key, fallback);
    }

    public static void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, with no
        // result to check.
        getDefaultPreferences().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String fallback) {
        return getDefaultPreferences().getString(key, fallback);
    }

    public static void putString(String key, String value) {
        getDefaultPreferences().edit().putString(key, value).apply();
    }
}
