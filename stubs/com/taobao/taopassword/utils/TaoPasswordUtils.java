/*
 * Stand-in for the maker's share password SDK (taopassword utils): the passwords this user made
 * and shared, kept so that copying them back is known as the user's own.
 */
package com.taobao.taopassword.utils;

import android.content.Context;

import java.util.HashSet;

public class TaoPasswordUtils {

    private static final String PREF_NAME = "taopassword_history";
    private static final String KEY = "history";

    public static boolean isHistory(Context context, String url) {
        return url != null && context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getStringSet(KEY, new HashSet<String>()).contains(url);
    }
}
