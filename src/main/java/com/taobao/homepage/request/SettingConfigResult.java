/*
 * Settings data parsed from the settings-config response, as a map from key to SettingConfig. The
 * map may be null if the response set none.
 */
package com.taobao.homepage.request;

import com.taobao.homepage.business.getconfig.SettingConfig;

import java.io.Serializable;
import java.util.Map;

public class SettingConfigResult implements Serializable {

    private Map<String, SettingConfig> settings;

    public Map<String, SettingConfig> getSettings() {
        return settings;
    }

    public void setSettings(Map<String, SettingConfig> settings) {
        this.settings = settings;
    }
}
