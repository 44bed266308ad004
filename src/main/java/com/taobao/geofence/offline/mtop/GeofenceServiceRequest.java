/*
 * A request object for the fenceService location API, version 1.0. It carries longitude and
 * latitude, lists of Wi‑Fi and cell readings, a timestamp, a version string and user, session and
 * device identifiers. The API name, version and the two flags are ordinary instance fields with
 * getters and setters, so each request can change them. The class is marked as an MTOP data
 * object.
 */
package com.taobao.geofence.offline.mtop;

import com.taobao.nonetwork.offline.domain.ClientCellDO;
import com.taobao.nonetwork.offline.domain.ClientWifiDO;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GeofenceServiceRequest implements IMTOPDataObject {
    /**
     * These are per-instance fields rather than static constants, so a setter call changes them
     * for this request only.
     */
    private String API_NAME = "mtop.taobao.wlc.location.fenceService";
    private String VERSION  = "1.0";
    /**
     * Both flags start false.
     */
    private boolean NEED_ECODE= false;
    private boolean NEED_SESSION = false;
    
    /**
     * Boxed Double, so an unset coordinate is null rather than 0.0.
     */
    private Double longitude;
    private Double latitude;
    private List<ClientWifiDO> wifis;
    private List<ClientCellDO> cells;
    /**
     * Starts null, and the verson field below has no initializer, so both stay null unless set.
     */
    private String timestamp  = null;
    private String verson;
    /**
     * These three default to an empty string rather than null.
     */
    private String userId = "";
    private String sid = "";
    private String deviceId = "";
    

    public String getAPI_NAME() {
        return API_NAME;
    }
    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }
    public String getVERSION() {
        return VERSION;
    }
    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }
    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }
    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }
    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }
    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }
    public Double getLongitude() {
        return longitude;
    }
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
    public Double getLatitude() {
        return latitude;
    }
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }
    public List<ClientWifiDO> getWifis() {
        return wifis;
    }
    public void setWifis(List<ClientWifiDO> wifis) {
        this.wifis = wifis;
    }
    public List<ClientCellDO> getCells() {
        return cells;
    }
    public void setCells(List<ClientCellDO> cells) {
        this.cells = cells;
    }
    public String getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
    public String getVerson() {
        return verson;
    }
    public void setVerson(String verson) {
        this.verson = verson;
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
