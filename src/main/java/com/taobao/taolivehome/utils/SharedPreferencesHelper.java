/*
 * Persists two strings in separate private SharedPreferences files. The menu list is read from
 * disk on every call. The recommend config is also kept in a static field, so reads after the
 * first non-empty value skip disk.
 */
package com.taobao.taolivehome.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.tao.Globals;

public class SharedPreferencesHelper {

    private static String mCacheRecommendConfig = "";

    public static void setMenuList(String menuList) {
        // Null is ignored but an empty string is written; apply saves asynchronously, and failures
        // are only logged.
        if (menuList != null) {
            SharedPreferences preferences = Globals.getApplication().getSharedPreferences("taolive_menu_list", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            try {
                editor.putString("KEY_MENULIST", menuList);
                editor.apply();
            } catch (Exception e) {
                TaoLog.logw("SharedPreferencesHelper", "setMenuList exception: " + e.toString());
            }
        }
    }

    public static String getMenuList() {
        SharedPreferences preferences = Globals.getApplication().getSharedPreferences(
                "taolive_menu_list", Context.MODE_PRIVATE);
        return preferences.getString("KEY_MENULIST", "");
    }

    public static void setRecommendConfig(String recommendConfig) {
        // Empty input is ignored entirely, so neither the cache nor the stored value can be
        // cleared through this method.
        if (!TextUtils.isEmpty(recommendConfig)) {
            mCacheRecommendConfig = recommendConfig;
            SharedPreferences preferences = Globals.getApplication().getSharedPreferences("taolive_recommend_config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            try {
                editor.putString("KEY_RECOMMEND_CONFIG", recommendConfig);
                editor.apply();
            } catch (Exception e) {
                TaoLog.logw("SharedPreferencesHelper", "setRecommendConfig exception: " + e.toString());
            }
        }
    }

    public static String getRecommendConfig() {
        // The cache counts as unset while empty, so an empty stored value means disk is read again
        // on every call.
        if (TextUtils.isEmpty(mCacheRecommendConfig)) {
            SharedPreferences preferences = Globals.getApplication().getSharedPreferences(
                    "taolive_recommend_config", Context.MODE_PRIVATE);
            mCacheRecommendConfig = preferences.getString("KEY_RECOMMEND_CONFIG", "");
        }

        return mCacheRecommendConfig;
    }
}
