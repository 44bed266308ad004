/*
 * Carries a changed config file's name and its key-value pairs; ConfigManager posts it after a
 * save.
 */
package com.alibaba.mobileim.config;

import java.util.Map;

public class ConfigEvent {
    public String configFileName;
    public Map<String, String> configs;
    public ConfigEvent(String configFileName, Map<String, String> configs) {
        this.configFileName = configFileName;
        this.configs = configs;
    }
}
