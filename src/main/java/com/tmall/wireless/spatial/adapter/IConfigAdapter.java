package com.tmall.wireless.spatial.adapter;

/**
 * 配置读取接口: the engine's settings by key, given by its host.
 */
public interface IConfigAdapter {

    /**
     * The setting under key, or defaultValue when the host has none.
     */
    String getConfig(String key, String defaultValue);
}
