/*
 * Reads and writes typed values in one private SharedPreferences file named "triver_kit". Every
 * call fetches that file again from the application context of RVEnvironmentService. Writes go
 * through apply(), so they reach memory at once and reach disk in the background. A read right
 * after a write therefore sees the new value.
 */
package com.alibaba.triver.kit.api.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

/** The mini app kit's kept choices (the debug panel, joint debugging), in the app's "triver_kit" preferences. */
public class KitPrefsStore {
    private static SharedPreferences prefs() {
        // Needs the environment's application context to be set before any read or write.
        Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        return context.getSharedPreferences("triver_kit", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        // An absent key returns the caller's default. A key stored with another type throws
        // ClassCastException.
        return prefs().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    /** Keeps the value; null removes the key. */
    public static void putString(String key, String value) {
        // A null value takes the remove path, so a later getString returns the caller's default.
        // For example, DensityUtils.getProxyUrl then reads null after setProxy(appId, null).
        if (value == null) {
            prefs().edit().remove(key).apply();
        } else {
            prefs().edit().putString(key, value).apply();
        }
    }

    public static int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /**
     * Removing a key that is not there does nothing.
     */
    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
