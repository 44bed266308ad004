/*
 * Plain bean of thirteen String fields describing the client and the request context, with one
 * getter and setter per field and no other logic. Every field starts null, and no setter checks
 * format or emptiness. It implements no interface, unlike the request and payload classes beside
 * it, which implement IMTOPDataObject.
 */
package com.taobao.htao.android.bundle.home.model.tenproduct;

public class ClientInfo {
    private String os;

    private String pvid;

    private String requestId;

    /**
     * bucketId and userId are Strings here, while the items request stores bucketId as a long;
     * copying a value across needs parsing, and Long.parseLong throws NumberFormatException on
     * null or non-numeric text.
     */
    private String bucketId;

    private String userNick;

    private String acookie;

    /**
     * mVersion and version are separate fields, so setting one never changes the other. The
     * accessors are getmVersion and setmVersion with a lowercase m, and JavaBeans introspection
     * derives the property name mVersion from them.
     */
    private String mVersion;

    private String version;

    private String deviceid;

    private String utdid;

    private String userId;

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getPvid() {
        return pvid;
    }

    public void setPvid(String pvid) {
        this.pvid = pvid;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getAcookie() {
        return acookie;
    }

    public void setAcookie(String acookie) {
        this.acookie = acookie;
    }

    public String getmVersion() {
        return mVersion;
    }

    public void setmVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getUtdid() {
        return utdid;
    }

    public void setUtdid(String utdid) {
        this.utdid = utdid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTejiaInfo() {
        return tejiaInfo;
    }

    public void setTejiaInfo(String tejiaInfo) {
        this.tejiaInfo = tejiaInfo;
    }

    public String getScm() {
        return scm;
    }

    public void setScm(String scm) {
        this.scm = scm;
    }

    /**
     * These fields are declared after the accessors that use them; declaration order has no
     * effect, and they start null like the rest.
     */
    private String tejiaInfo;

    private String scm;
}
