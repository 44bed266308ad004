/*
 * Holds one parsed configuration payload: app key, timestamp, dimension weights and each data
 * key's items, filled by ConfigBuilder.parseFromJson and read by buildConfigSearchModel.
 */
package com.alibaba.taffy.keeper.configs;

import java.util.List;
import java.util.Map;

public class ConfigModel {
    /**
     * 维度的权重
     */
    private Map<String, Integer> dimensionWeightMap;
    /**
     * 所有配置项的键值对
     */
    private Map<String, List<ConfigItem>> configItems;

    private String appKey;

    /**
     * Payload timestamp; once copied into the search model, later payloads with the same or an
     * older timestamp are skipped.
     */
    private long lastUpdate;

    /**
     * Items per data key in payload order, or null when the keyset was missing or empty.
     */
    public Map<String, List<ConfigItem>> getConfigItems() {
        return configItems;
    }

    public void setConfigItems(Map<String, List<ConfigItem>> configItems) {
        this.configItems = configItems;
    }

    public Map<String, Integer> getDimensionWeightMap() {
        return dimensionWeightMap;
    }

    public void setDimensionWeightMap(Map<String, Integer> dimensionWeightMap) {
        this.dimensionWeightMap = dimensionWeightMap;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

}
