package com.taobao.cainiao.util;

import android.content.Context;
import android.content.SharedPreferences;

import tb.ServiceManager;

/**
 * What the logistics pages remember on the device (tips shown, entries clicked, report times): the
 * module's preferences file.
 */
public final class ConfigStore {
    private static final ConfigStore INSTANCE = new ConfigStore();
    private static final String NAME = "milavan_logistic_config";

    private ConfigStore() {
    }

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return ServiceManager.getInstance().getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return prefs().contains(key);
    }

    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /** The stored text, "" when none is stored (the trace card appends to a record that may not be there yet). */
    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
