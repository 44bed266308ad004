/*
 * Reads config values by group and watches single keys for changes.
 */
package com.ali.adapt.api.config;

public interface AliConfigService {

    String get(String group, String cacheable);

    void registerListener(String group, String key, OnConfigChangeListener configChangeListener);
}
