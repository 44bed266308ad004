package com.taobao.orange.model;

import com.taobao.orange.util.StringUtil;

import java.io.Serializable;
import java.util.Map;

/**
 * The config of one namespace: its keys and values at a version.
 */
public class ConfigDO implements Serializable {

    public String name;
    public String version;
    public Map<String, String> content;

    public boolean isValid() {
        return !StringUtil.isBlank(name) && content != null;
    }

    @Override
    public String toString() {
        return "ConfigDO{name=" + name + ", version=" + version + ", content=" + content + "}";
    }
}
