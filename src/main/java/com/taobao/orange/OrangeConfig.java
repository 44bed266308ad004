package com.taobao.orange;

/**
 * Entry point of the remote configuration: values come from ConfigCenter (its cache, refreshed in
 * the background), or the default until it has them.
 */
public class OrangeConfig {

    private static final OrangeConfig INSTANCE = new OrangeConfig();

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    public String getConfig(String groupName, String key, String defaultVal) {
        return ConfigCenter.getInstance().getConfig(groupName, key, defaultVal);
    }
}
