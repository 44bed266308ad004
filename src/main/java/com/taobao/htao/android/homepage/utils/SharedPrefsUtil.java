/*
 * Reads string settings from the private preferences file named setting.
 */
package com.taobao.htao.android.homepage.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtil {

    private static final String SHARED_PREFS_NAME = "setting";
    public static final String KEY_LOCATION_CODE = "countryCode";

    public static String getSettingSharedPreference(Context context, String key) {
        if (context == null) {
            // An empty string stands for both a null context and a missing key, so callers cannot
            // tell the two apart.
            return "";
        }
        SharedPreferences preference = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        return preference.getString(key, "");
    }

}
