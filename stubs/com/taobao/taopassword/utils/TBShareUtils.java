/*
 * Stand-in for the maker's share password SDK (taopassword utils): small values the SDK keeps in
 * the app's shared preferences.
 */
package com.taobao.taopassword.utils;

import android.content.Context;

public class TBShareUtils {

    private static final String PREF_NAME = "taopassword";

    public static String get(Context context, String key) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}
