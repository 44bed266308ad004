package com.alibaba.triver.kit.api.proxy;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.Map;

/**
 * The mini app kit's remote config: the values of a config group, one value, a group's whole text, and listeners of
 * a group's updates. The app's {@code ConfigProxy} reads them from OrangeConfig.
 */
@DefaultImpl("com.alibaba.triver.kit.alibaba.proxy.ConfigProxy")
public interface IConfigProxy extends Proxiable {
    Map<String, String> getConfigsByGroup(String groupName);

    String getConfigsByGroupAndName(String groupName, String name, String defaultValue);

    String getCustomConfigsByGroup(String groupName);

    void registerListener(String key, ConfigListener listener);

    void unregisterListener(String key, ConfigListener listener);

    interface ConfigListener {
        void onConfigUpdate(Map<String, String> configs);
    }
}
