/*
 * Stand-in for the SNS login module's social login request (sns4android.SnsLoginRequest): the
 * platform's token and the app and device values the login server reads.
 */
package com.taobao.android.sns4android;

public class SnsLoginRequest {
    public int site;
    public String appName;
    public String sdkVersion;
    public String ttid;
    public String utdid;
    public String deviceId;
    public String snsType;
    public String token;
    public String email;
    public String firstName;
    public String locale;
}
