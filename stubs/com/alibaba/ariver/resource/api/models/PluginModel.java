// Stand-in for the mini app engine's plugin model (com.alibaba.ariver.resource.api.models.PluginModel): a plugin that
// a mini app uses, its id and version; called members only.
package com.alibaba.ariver.resource.api.models;

import java.io.Serializable;

public class PluginModel implements Serializable {
    private String appId;
    private String version;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return appId + "@" + version;
    }
}
