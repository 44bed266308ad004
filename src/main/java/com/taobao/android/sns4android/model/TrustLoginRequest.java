package com.taobao.android.sns4android.model;

/**
 * Request for logging in to another site with the current login (targetSite), with the app and
 * device values the login server reads.
 */
public class TrustLoginRequest {
    public int targetSite;
    public String appName;
    public int site;
    public String sdkVersion;
    public String ttid;
    public String utdid;
    public String deviceId;
}
