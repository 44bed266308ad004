/*
 * Persists one configuration token string in the app's default SharedPreferences under a fixed key
 * and reads it back. Saving ignores a null context or an empty token. Reading returns null when
 * there is no context or nothing is stored.
 */
package com.taobao.wswitch.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 本地缓存操作工具类，基于SharedPreferences
 * 
 */
public class ConfigCache {

    public static void saveConfigToken(Context context, String token) {
        if (context == null || StringUtils.isEmpty(token)) {
            return;
        }
        SharedPreferences bark = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = bark.edit();
        editor.putString("configcontainer_token_1317593166", token);
        // commit() writes synchronously on the calling thread. Its success flag is not checked
        // here.
        editor.commit();
    }

	public static String getConfigToken(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences bark = PreferenceManager
                .getDefaultSharedPreferences(context);
        return bark.getString("configcontainer_token_1317593166", null);
    }
}
