/*
 * Carries the parameters of one channel-information upload: the mtop API name, its version, two
 * flags saying whether the call needs ecode and a session, and the device, location, channel and
 * activation values the caller fills in. Every field is a plain mutable property with a getter and
 * setter pair and no validation or derived value, so whatever a caller sets is exactly what is
 * read back.
 */
package com.taobao.htao.android;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopHtaoUploadChannelInfoRequest implements IMTOPDataObject {

    /**
     * The API name, version and both flags are instance fields with defaults rather than
     * constants, so a caller can override them for a single request through the setters below.
     */
    private String API_NAME      = "mtop.htao.uploadChannelInfo";
    private String VERSION       = "1.0";
    private boolean NEED_ECODE   = false;
    private boolean NEED_SESSION = true;

    /**
     * 平台 (安卓为1)
     */
    private long platform;
    /**
     * 渠道 ttid
     */
    private String ttid;
    /**
     * 经度
     */
    private String lon;
    /**
     * 推荐路径
     */
    private String referrer;
    /**
     * 安全 token
     */
    private String token;
    /**
     * 设备 IMEI
     */
    private String imei;
    /**
     * 设备 UTDID
     */
    private String utdId;
    /**
     * 纬度
     */
    private String lat;
    /**
     * 设备 ID
     */
    private String deviceId;
    /**
     * 版本号
     */
    private String version;
    /**
     * 设备 IP
     */
    private String ip;
    /**
     * 激活时间 省略毫秒 只发送到秒
     */
    private long activateTime;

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

    /**
     * Numeric fields that are never set read as 0, so a request built without setPlatform or
     * setActivateTime carries zero for them rather than an absent value.
     */
    public long getPlatform() {
        return platform;
    }

    public void setPlatform(long platform) {
        this.platform = platform;
    }

    public String getTtid() {
        return ttid;
    }

    public void setTtid(String ttid) {
        this.ttid = ttid;
    }

    /**
     * Longitude and latitude are kept as strings, so no range or format check happens here and any
     * text the caller passes is stored as is.
     */
    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getUtdId() {
        return utdId;
    }

    public void setUtdId(String utdId) {
        this.utdId = utdId;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public long getActivateTime() {
        return activateTime;
    }

    /**
     * The value is stored as given; dropping the milliseconds is up to the caller, e.g. a
     * millisecond clock value must be divided by 1000 before it is passed.
     */
    public void setActivateTime(long activateTime) {
        this.activateTime = activateTime;
    }

}
