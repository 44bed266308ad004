/*
 * Abstract typed key-value store. getDefault returns whatever
 * com.uc.webkit.impl.SettingsAdapter.getInstance() supplies, so that value must be a
 * PreferenceStore subtype.
 */
package com.uc.webkit;

/**
 * Key-value preference store.
 */
public abstract class PreferenceStore {

    /**
     * Gets the shared preference settings.
     * @return The preference store instance.
     */
    public static synchronized PreferenceStore getDefault() {
        return com.uc.webkit.impl.SettingsAdapter.getInstance();
    }

    public abstract void putBoolean(String key, boolean value);
    public abstract void putInt(String key, int value);
    public abstract void putFloat(String key, float value);
    public abstract void putString(String key, String value);
    public abstract void putObject(String key, Object value);
    /**
     * What a getter returns for an unknown key is left to the subclass.
     */
    public abstract boolean getBoolean(String key);
    public abstract String getString(String key);
    public abstract int getInt(String key);
    public abstract float getFloat(String key);
}
