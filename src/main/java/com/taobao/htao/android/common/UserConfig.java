/*
 * Persists three user settings as strings through a PreferenceEditor built on the application
 * context: environment mode, custom TTID and language. Save methods ignore null, blank or
 * null-enum input, and the mode and TTID writes happen only when the stored value differs. Read
 * methods return a default when nothing is stored.
 */
package com.taobao.htao.android.common;

import android.content.Context;

import com.alibaba.taffy.core.config.EnvironmentMode;
import com.alibaba.taffy.core.config.PreferenceEditor;
import com.alibaba.taffy.core.util.lang.StringUtil;

import java.util.Locale;

public class UserConfig {

    /**
     * These names are the actual preference keys, so renaming one orphans values already saved
     * under the old name.
     */
    public static interface KeySet {
        public static final String CONFIG_KEY_ENV_MODE = "CONFIG_KEY_ENV_MODE";

        public static final String CONFIG_KEY_CUSTOM_TTID = "CONFIG_KEY_CUSTOM_TTID";

        public static final String CONFIG_KEY_LANGUAGE = "CONFIG_KEY_LANGUAGE";

    }

    private PreferenceEditor preferenceEditor;

    public UserConfig(Context context) {
        // The application context is used so that the editor does not keep the passed-in Activity
        // or other short-lived context alive.
        this.preferenceEditor = new PreferenceEditor(context.getApplicationContext());
    }

    public PreferenceEditor getPreferenceEditor() {
        return preferenceEditor;
    }

    // Environment
    public void saveEnvironmentMode(EnvironmentMode envMode) {
        if (envMode != null) {
            String oldEnvMode = preferenceEditor.getString(KeySet.CONFIG_KEY_ENV_MODE, null);
            // The enum constant name (for example ONLINE) is what gets stored, and
            // readEnvironmentMode turns it back with valueOf.
            String newEnvMode = envMode.name();
            if (oldEnvMode == null || !newEnvMode.equals(oldEnvMode)) {
                preferenceEditor.putString(KeySet.CONFIG_KEY_ENV_MODE, newEnvMode, true);
            }
        }
    }

    public EnvironmentMode readEnvironmentMode() {
        String envMode = preferenceEditor.getString(KeySet.CONFIG_KEY_ENV_MODE, EnvironmentMode.ONLINE.name());
        try {
            // A stored string that matches no constant makes valueOf throw, and the catch then
            // returns ONLINE, the same value used when nothing is stored.
            return EnvironmentMode.valueOf(envMode);
        } catch (Exception e) {
            return EnvironmentMode.ONLINE;
        }
    }

    // TTID
    public void saveCustomTTID(String ttid) {
        if (!StringUtil.isBlank(ttid)) {
            String oldTtid = preferenceEditor.getString(KeySet.CONFIG_KEY_CUSTOM_TTID, null);
            if (oldTtid == null || !oldTtid.equals(ttid)) {
                preferenceEditor.putString(KeySet.CONFIG_KEY_CUSTOM_TTID, ttid);
            }
        }
    }

    public String getCustomTTID() {
        // Returns the literal "unknown_ttid" until a non-blank TTID has been saved.
        return preferenceEditor.getString(KeySet.CONFIG_KEY_CUSTOM_TTID, "unknown_ttid");
    }

    public void saveLanguage(String language) {
        if (!StringUtil.isBlank(language)) {
            // Unlike the mode and TTID writes, the language is written every time without
            // comparing it to the stored value.
            preferenceEditor.putString(KeySet.CONFIG_KEY_LANGUAGE, language);
        }
    }

    public String getLanguage() {
        // With nothing stored, the result is the device's default Locale string, such as en_US, so
        // it can differ between devices.
        return preferenceEditor.getString(KeySet.CONFIG_KEY_LANGUAGE, Locale.getDefault().toString());
    }

}
