/*
 * Stores string settings in the app's default SharedPreferences. It holds no Context, only the
 * preferences obtained through the application context.
 */
package com.alibaba.taffy.mvc;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 应用级持久化配置（字符串键值），与 PreferenceEditor(context) 同一个默认的 SharedPreferences，
 * 所以这里写入的值（如 is_show_home_guide）用 UserConfig 也能读到
 */
public class AppConfig {

    private final SharedPreferences preferences;

    public AppConfig(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public String get(String key) {
        // Returns null when the key is absent.
        return preferences.getString(key, null);
    }

    public String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void put(String key, String value) {
        // apply updates memory immediately and writes to disk asynchronously, without reporting
        // failure.
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
