package com.taobao.orange.model;

import java.io.Serializable;

/**
 * One namespace of the index: where its config file lies on the CDN, its version and MD5.
 */
public class NameSpaceDO implements Serializable {

    public static final String LEVEL_HIGH = "HIGH";

    public String name;
    public String version;
    public String resourceId;
    public String md5;
    /** HIGH namespaces are loaded right after the index. */
    public String loadLevel;

    @Override
    public String toString() {
        return "NameSpaceDO{name=" + name + ", version=" + version + ", resourceId=" + resourceId
                + ", md5=" + md5 + ", loadLevel=" + loadLevel + "}";
    }
}
