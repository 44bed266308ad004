package com.taobao.android;

import java.util.Map;

public interface AliConfigListener {
    /**
     * Constant key names shared by implementers of this listener.
     */
    String FROM_CACHE = "fromCache";

    String CONFIG_VERSION = "configVersion";

    /**
     * 通知配置变更.
     * @param namespace 配置的namespace
     * @param arg       变更后，当前配置
     */
    void onConfigUpdate(String namespace, Map<String, String> arg);
}
