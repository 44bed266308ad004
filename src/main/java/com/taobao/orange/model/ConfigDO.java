package com.taobao.orange.model;

import java.util.Map;

/** The config of one namespace: its name, version and key/value content. */
public class ConfigDO {

    public String name;
    public String version;
    public Map<String, String> content;

    public boolean isValid() {
        return name != null && version != null && content != null;
    }

    @Override
    public String toString() {
        return "ConfigDO{name='" + name + "', version='" + version + "', content=" + content + "}";
    }
}
