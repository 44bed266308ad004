// Stand-in for the mini app engine's update request (com.alibaba.ariver.resource.api.appinfo.UpdateAppParam): the main
// app and version, the other apps asked for with it, whether the stored info is bypassed, the mode, the scene and the
// start extras; called members only.
package com.alibaba.ariver.resource.api.appinfo;

import android.os.Bundle;

import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.prepare.UpdateMode;

import java.util.Map;

public class UpdateAppParam {
    private final String appId;
    private final String version;
    private Map<String, String> requestApps;
    private boolean force;
    private UpdateMode updateMode;
    private AppInfoScene queryScene = AppInfoScene.ONLINE;
    private Bundle extras;

    public UpdateAppParam(String appId, String version) {
        this.appId = appId;
        this.version = version;
    }

    public String getAppId() {
        return appId;
    }

    public String getVersion() {
        return version;
    }

    public Map<String, String> getRequestApps() {
        return requestApps;
    }

    public void setRequestApps(Map<String, String> requestApps) {
        this.requestApps = requestApps;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setUpdateMode(UpdateMode updateMode) {
        this.updateMode = updateMode;
    }

    public AppInfoScene getQueryScene() {
        return queryScene;
    }

    public void setQueryScene(AppInfoScene queryScene) {
        this.queryScene = queryScene;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }
}
