/*
 * Reads and writes one SharedPreferences file, the app's default or a named one. Every put or
 * clear opens its own editor and saves right away, asynchronously with apply unless commit is
 * true, so successive writes are not grouped into one edit.
 */
package com.alibaba.taffy.core.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences 的读写封装，每次写入立即提交（commit 为 true 时同步提交）
 */
public class PreferenceEditor {

    private final SharedPreferences preferences;

    /**
     * 使用应用的默认 SharedPreferences
     */
    public PreferenceEditor(Context context) {
        // The default file belongs to the application, so editors made from any Context of the app
        // share the same values.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public PreferenceEditor(Context context, String name, int mode) {
        this.preferences = context.getSharedPreferences(name, mode);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    /**
     * An absent key reads as 0.
     */
    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putString(String key, String value) {
        // Without a commit flag the write is saved through apply: the in-memory value changes at
        // once and disk is written later.
        putString(key, value, false);
    }

    public void putString(String key, String value, boolean commit) {
        save(preferences.edit().putString(key, value), commit);
    }

    public void putBoolean(String key, boolean value) {
        save(preferences.edit().putBoolean(key, value), false);
    }

    public void putInt(String key, int value) {
        save(preferences.edit().putInt(key, value), false);
    }

    public void putLong(String key, long value) {
        save(preferences.edit().putLong(key, value), false);
    }

    /**
     * Removes one key; true waits for the disk write like the put with commit.
     */
    public void clear(String key, boolean commit) {
        save(preferences.edit().remove(key), commit);
    }

    /**
     * 写入已立即提交，这里等待之前的异步提交落盘
     */
    public void apply() {
        // Commits an editor holding no changes; commit blocks until the save finishes.
        preferences.edit().commit();
    }

    private void save(SharedPreferences.Editor editor, boolean commit) {
        if (commit) {
            // commit blocks the calling thread until written; apply returns at once.
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
