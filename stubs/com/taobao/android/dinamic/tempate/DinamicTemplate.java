/*
 * Stand-in for the maker's Dinamic template SDK (com.taobao.android.dinamic.tempate): templates
 * are "downloaded" from the folder that the system property "dinamic.template.dir" names
 * (<dir>/<name>_<version>.xml) into the app's files; a template not there fails as a failed
 * download does. Preset templates come from the app's assets (dinamic/<name>_<version>.xml).
 */
package com.taobao.android.dinamic.tempate;

import android.text.TextUtils;

public class DinamicTemplate {
    public String name;
    public String version;
    public String templateUrl;

    boolean preset;

    /** True when the template was found among the app's presets rather than downloaded. */
    public boolean isPreset() {
        return preset;
    }

    public boolean checkValid() {
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(version);
    }

    @Override
    public String toString() {
        return "DinamicTemplate{" + name + "_" + version + "}";
    }
}
