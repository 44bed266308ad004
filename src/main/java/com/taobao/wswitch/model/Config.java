/*
 * Holds one group's config in the form handed to readers. EntityHelper.vcfg2cfg fills it from a
 * ValidConfig, with the version as text and the same content map.
 */
package com.taobao.wswitch.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 配置中心下发的一个分组的配置：分组名、版本与键值内容
 */
public class Config implements Serializable {
    private String name;
    private String version;
    private Map<String, Object> data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    /**
     * Null when no content is set or the key is absent; a key mapped to null also gives null.
     */
    public Object getVal(String key) {
        return data == null ? null : data.get(key);
    }
}
