// Stand-in for the mini app engine's default config service: the values of the app's remote config group
// "ariver_common_config" (OrangeConfig), the default while it has none; listeners hear of a group update.
package com.alibaba.ariver.kernel.common.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

public class RVConfigServiceImpl implements RVConfigService {
    static final String GROUP = "ariver_common_config";

    @Override
    public String getConfig(String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(GROUP, key, defaultValue);
    }

    @Override
    public String getConfig(String key, String defaultValue, OnConfigChangeListener listener) {
        registerListener(key, listener);
        return getConfig(key, defaultValue);
    }

    @Override
    public JSONArray getConfigJSONArray(String key) {
        String value = getConfig(key, null);
        if (value == null || value.length() == 0) {
            return null;
        }
        try {
            return JSON.parseArray(value);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean getConfigBoolean(String key, boolean defaultValue) {
        String value = getConfig(key, null);
        return value == null ? defaultValue : "true".equalsIgnoreCase(value);
    }

    @Override
    public void registerListener(final String key, final OnConfigChangeListener listener) {
        OrangeConfig.getInstance().registerListener(new String[]{GROUP}, new OConfigListener() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> args) {
                listener.onChange(getConfig(key, null));
            }
        });
    }
}
