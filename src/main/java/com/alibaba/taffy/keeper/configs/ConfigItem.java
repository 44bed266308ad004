/*
 * Holds a configuration key, its value and a map of dimension names to values, with fields
 * protected for subclasses. The setters store references as given, so the dimensions map is shared
 * with the caller. toString prints all three fields.
 */
package com.alibaba.taffy.keeper.configs;

import java.util.Map;

/**
 * 一条配置：键、值和生效的维度（维度名到取值）
 */
public class ConfigItem {
    protected String key;
    protected String value;
    protected Map<String, String> dimensions;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Map<String, String> getDimensions() {
        return dimensions;
    }

    public void setDimensions(Map<String, String> dimensions) {
        this.dimensions = dimensions;
    }

    @Override
    public String toString() {
        return "ConfigItem{" + "key='" + key + '\'' + ", value='" + value + '\'' + ", dimensions=" + dimensions + '}';
    }
}
