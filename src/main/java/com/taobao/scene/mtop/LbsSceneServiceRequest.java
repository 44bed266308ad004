/*
 * Request object for the location scene-service API: the uppercase fields fix the API name,
 * version 1.0 and both ecode and session off, while key, userId, sid and deviceId are the
 * request's data.
 */
package com.taobao.scene.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks the location server for one scene value (its key) of the user, as the fence requests do.
 */
public class LbsSceneServiceRequest implements IMTOPDataObject {
    /**
     * These have no setters, so every request goes to the same API and version.
     */
    private String API_NAME = "mtop.taobao.wlc.location.sceneService";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /**
     * Null until setKey, while userId, sid and deviceId start empty.
     */
    private String key;
    private String userId = "";
    private String sid = "";
    private String deviceId = "";

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
