/*
 * Request object for the Mtop API "mtop.htao.uploadChannelInfo" version 1.0, which requires a
 * session but no ecode. It carries the device and install identifiers, a location, a referrer, a
 * token, the version, the IP, a platform code and an activation time. All fields are plain get/set
 * state.
 */
package com.taobao.htao.android.common.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopHtaoUploadChannelInfoRequest implements IMTOPDataObject {
    /**
     * A primitive long, so it reads 0 until set and cannot be left empty.
     */
    private long activateTime;

    private String API_NAME = "mtop.htao.uploadChannelInfo";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = true;

    /**
     * Fields declared below the constructor are still initialized before its body runs, so the
     * order of declarations does not matter. Every value assigned here equals the Java default: 0L
     * for the longs and null for the strings.
     */
    public MtopHtaoUploadChannelInfoRequest() {
        this.platform = 0L;
        this.ttid = null;
        this.lon = null;
        this.referrer = null;
        this.token = null;
        this.imei = null;
        this.utdId = null;
        this.lat = null;
        this.deviceId = null;
        this.version = null;
        this.ip = null;
        this.activateTime = 0L;
    }

    public String getAPI_NAME() {
        return this.API_NAME;
    }

    public void setAPI_NAME(String apiName) {
        this.API_NAME = apiName;
    }

    public String getVERSION() {
        return this.VERSION;
    }

    public void setVERSION(String apiVersion) {
        this.VERSION = apiVersion;
    }

    public boolean isNEED_ECODE() {
        return this.NEED_ECODE;
    }

    public void setNEED_ECODE(boolean needEcode) {
        this.NEED_ECODE = needEcode;
    }

    public boolean isNEED_SESSION() {
        return this.NEED_SESSION;
    }

    public void setNEED_SESSION(boolean needSession) {
        this.NEED_SESSION = needSession;
    }

    /**
     * A primitive long defaulting to 0. The meaning of each code is decided by the caller.
     */
    private long platform;

    private String ttid;

    /**
     * Longitude and latitude are strings, so their format and precision come from the caller.
     */
    private String lon;

    private String referrer;

    private String token;

    private String imei;

    private String utdId;

    private String lat;

    private String deviceId;

    private String version;

    private String ip;

    public long getPlatform() {
        return this.platform;
    }

    public void setPlatform(long platform) {
        this.platform = platform;
    }

    public String getTtid() {
        return this.ttid;
    }

    public void setTtid(String ttid) {
        this.ttid = ttid;
    }

    public String getLon() {
        return this.lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getReferrer() {
        return this.referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getImei() {
        return this.imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getUtdId() {
        return this.utdId;
    }

    public void setUtdId(String utdId) {
        this.utdId = utdId;
    }

    public String getLat() {
        return this.lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getIp() {
        return this.ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public long getActivateTime() {
        return this.activateTime;
    }

    public void setActivateTime(long activateTime) {
        this.activateTime = activateTime;
    }
}
