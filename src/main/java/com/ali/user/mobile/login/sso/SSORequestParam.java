/*
 * Plain public-field holder for the ttid and device id that go with an SSO request.
 */
package com.ali.user.mobile.login.sso;

public class SSORequestParam {
    public String ttid;
    /**
     * 设备id
     */
    public String deviceId;
}
