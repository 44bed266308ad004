// Stand-in for the mini app engine's app model (com.alibaba.ariver.resource.api.models.AppModel): the app id, its
// info, its extend infos (JSON) and its permissions that the app info request gave; called members only.
package com.alibaba.ariver.resource.api.models;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class AppModel implements Serializable {
    private String appId;
    private AppInfoModel appInfoModel;
    private JSONObject extendInfos;
    private PermissionModel permissionModel;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppVersion() {
        return appInfoModel == null ? null : appInfoModel.getVersion();
    }

    public AppInfoModel getAppInfoModel() {
        return appInfoModel;
    }

    public void setAppInfoModel(AppInfoModel appInfoModel) {
        this.appInfoModel = appInfoModel;
    }

    public JSONObject getExtendInfos() {
        return extendInfos;
    }

    public void setExtendInfos(JSONObject extendInfos) {
        this.extendInfos = extendInfos;
    }

    public PermissionModel getPermissionModel() {
        return permissionModel;
    }
}
