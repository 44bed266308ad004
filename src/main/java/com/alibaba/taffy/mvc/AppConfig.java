package com.alibaba.taffy.mvc;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用级持久化配置（字符串键值）
 */
public class AppConfig {

    private static final String PREF_NAME = "taffy_app_config";

    private final SharedPreferences preferences;

    public AppConfig(Context context) {
        this.preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return preferences.getString(key, null);
    }

    public String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
