package com.taobao.orange;

import com.taobao.orange.aidl.ParcelableConfigListener;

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

    public void registerListener(String[] groupNames, final OrangeConfigListenerV1 listener) {
        ConfigCenter.getInstance().registerListener(groupNames, new ParcelableConfigListener() {
            @Override
            public void onConfigUpdate(String namespace) {
                listener.onConfigUpdate(namespace, false);
            }
        });
    }

    public void unregisterListener(String[] groupNames) {
        ConfigCenter.getInstance().unregisterListener(groupNames);
    }
}
