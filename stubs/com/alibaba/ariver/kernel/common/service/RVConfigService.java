// Stand-in for the mini app engine's config service (com.alibaba.ariver.kernel.common.service.RVConfigService): the
// engine's remote config values by key; called members only.
package com.alibaba.ariver.kernel.common.service;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.fastjson.JSONArray;

@DefaultImpl("com.alibaba.ariver.kernel.common.service.RVConfigServiceImpl")
public interface RVConfigService extends Proxiable {
    String getConfig(String key, String defaultValue);

    /** The value, and the listener hears of the key's later changes. */
    String getConfig(String key, String defaultValue, OnConfigChangeListener listener);

    JSONArray getConfigJSONArray(String key);

    boolean getConfigBoolean(String key, boolean defaultValue);

    void registerListener(String key, OnConfigChangeListener listener);

    interface OnConfigChangeListener {
        void onChange(String newValue);
    }
}
