/*
 * Stand-in for the login server's request base (Ali user SDK, rpc.login.model.MemberRequestBase):
 * the app and device values every login request carries.
 */
package com.ali.user.mobile.rpc.login.model;

import java.util.Map;

public class MemberRequestBase {
    public String appName;
    public String deviceId;
    public int site;
    public String sdkVersion;
    public String ttid;
    public String utdid;
    public Map<String, Object> ext;
}
