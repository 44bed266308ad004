/*
 * Stand-in for the inside SDK's encrypted preferences (storage.pref.EncryptPrefUtil), which seals
 * values with the security guard before writing them. Here the values go into the app's private
 * SharedPreferences file named by the group, unsealed.
 */
package com.alipay.android.phone.inside.storage.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.android.phone.inside.framework.LauncherApplication;

public class EncryptPrefUtil {

    private static SharedPreferences prefs(String group) {
        return LauncherApplication.getInstance().getSharedPreferences(group, Context.MODE_PRIVATE);
    }

    public static String getString(String group, String key, String defValue) {
        return prefs(group).getString(key, defValue);
    }

    public static void putString(String group, String key, String value) {
        prefs(group).edit().putString(key, value).apply();
    }

    public static void remove(String group, String key) {
        prefs(group).edit().remove(key).apply();
    }
}
