package com.taobao.orange.model;

import com.taobao.orange.util.StringUtil;

import java.io.Serializable;
import java.util.List;

/**
 * The merged index: the CDN host of the config files and the namespaces of the app and its version.
 */
public class IndexDO implements Serializable {

    public String appIndexVersion;
    public String versionIndexVersion;
    public String cdn;
    public List<NameSpaceDO> namespaces;

    public boolean isValid() {
        return !StringUtil.isBlank(cdn) && namespaces != null;
    }

    @Override
    public String toString() {
        return "IndexDO{appIndexVersion=" + appIndexVersion + ", versionIndexVersion=" + versionIndexVersion
                + ", cdn=" + cdn + ", namespaces=" + namespaces + "}";
    }
}
