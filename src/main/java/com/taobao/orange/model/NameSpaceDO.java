package com.taobao.orange.model;

/**
 * One namespace of the config index: its name and version, where its config file is on the CDN
 * (resourceId, md5) and whether it loads at start ("HIGH").
 */
public class NameSpaceDO {

    public String name;
    public String version;
    public String resourceId;
    public String md5;
    public String loadLevel;

    @Override
    public String toString() {
        return "NameSpaceDO{name='" + name + "', version='" + version + "', resourceId='" + resourceId
                + "', md5='" + md5 + "', loadLevel='" + loadLevel + "'}";
    }
}
