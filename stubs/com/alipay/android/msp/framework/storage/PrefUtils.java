/*
 * Stand-in for the Alipay cashier SDK's preference store (com.alipay.android.msp.framework.storage.PrefUtils):
 * values live in the application's shared preferences file of the given name.
 */
package com.alipay.android.msp.framework.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.tao.Globals;

public class PrefUtils {

    private static SharedPreferences prefs(String file) {
        return Globals.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void putBoolean(String file, String key, boolean value) {
        prefs(file).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String file, String key, boolean defValue) {
        return prefs(file).getBoolean(key, defValue);
    }

    public static void putString(String file, String key, String value) {
        prefs(file).edit().putString(key, value).apply();
    }

    public static String getString(String file, String key, String defValue) {
        return prefs(file).getString(key, defValue);
    }
}
