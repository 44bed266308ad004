package com.taobao.orange.model;

import java.util.List;

/**
 * The config index: the CDN base url, the index versions (app wide and per app version) and the
 * namespaces it knows.
 */
public class IndexDO {

    public String cdn;
    public String appIndexVersion;
    public String versionIndexVersion;
    public List<NameSpaceDO> mergedNamespaces;

    public boolean isValid() {
        return cdn != null && mergedNamespaces != null;
    }

    @Override
    public String toString() {
        return "IndexDO{cdn='" + cdn + "', appIndexVersion='" + appIndexVersion + "', versionIndexVersion='"
                + versionIndexVersion + "', namespaces=" + mergedNamespaces + "}";
    }
}
