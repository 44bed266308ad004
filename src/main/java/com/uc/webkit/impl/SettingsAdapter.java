/*
 * Provides one shared PreferenceStore backed by the GlobalSettings singleton. Each typed get and
 * put forwards the key straight to the matching GlobalSettings method, and putObject goes to
 * updateBussinessInfo, so no value is cached here.
 */
package com.uc.webkit.impl;

import org.chromium.base.global_settings.GlobalSettings;

import com.uc.webkit.PreferenceStore;

public class SettingsAdapter extends PreferenceStore {
    private static volatile SettingsAdapter mInstance;
    private GlobalSettings settings;
    private Object lock;

    public static SettingsAdapter getInstance() {
        // Double-checked locking: the volatile field lets the unlocked check see a fully built
        // instance, and the second check inside the class lock stops two threads from each
        // creating one.
        if (mInstance == null) {
            synchronized (SettingsAdapter.class) {
                if (mInstance == null) {
                    mInstance = new SettingsAdapter();
                }
            }
        }
        return mInstance;
    }

    @Override
    public final boolean getBoolean(final String s) {
        return this.settings.getBoolValue(s);
    }

    @Override
    public final String getString(final String s) {
        return this.settings.getStringValue(s);
    }

    @Override
    public final int getInt(final String s) {
        return this.settings.getIntValue(s);
    }

    @Override
    public final float getFloat(final String s) {
        return this.settings.getFloatValue(s);
    }

    @Override
    public final void putBoolean(final String s, final boolean b) {
        this.settings.setBoolValue(s, b);
    }

    @Override
    public final void putInt(final String s, final int n) {
        this.settings.setIntValue(s, n);
    }

    @Override
    public final void putFloat(final String s, final float n) {
        this.settings.setFloatValue(s, n);
    }

    @Override
    public final void putString(final String s, final String s2) {
        this.settings.setStringValue(s, s2);
    }

    @Override
    public final void putObject(final String s, final Object a) {
        this.settings.updateBussinessInfo(s, a);
    }

    /**
     * Protected so that subclasses can extend it; settings comes from GlobalSettings.getInstance()
     * at construction, and every later call uses that instance.
     */
    protected SettingsAdapter() {
        this.settings = null;
        this.lock = new Object();
        this.settings = GlobalSettings.getInstance();
    }
}
