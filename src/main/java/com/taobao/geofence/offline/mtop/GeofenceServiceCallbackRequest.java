/*
 * Request body for the fence callback. It holds the API name and version, flags that need neither
 * ecode nor session, the fence list given at construction, and the user, session and device ids
 * set afterwards.
 */
package com.taobao.geofence.offline.mtop;

import com.taobao.geofence.offline.domain.BizFenceDO;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Reports the fences the user entered or left (the fenceCallback call), with the user, session
 * and device, like GeofenceServiceRequest.
 */
public class GeofenceServiceCallbackRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.wlc.location.fenceCallback";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private List<BizFenceDO> fenceList;
    /**
     * The ids stay empty strings, not null, until their setters are called.
     */
    private String userId = "";
    private String sid = "";
    private String deviceId = "";

    /**
     * The list is kept as given, not copied, so later changes to it show in the request.
     */
    public GeofenceServiceCallbackRequest(List<BizFenceDO> fenceList) {
        this.fenceList = fenceList;
    }

    public List<BizFenceDO> getFenceList() {
        return fenceList;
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
