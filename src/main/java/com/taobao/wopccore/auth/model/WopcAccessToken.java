/*
 * Serializable record of an access token and its expiration time. isFailure treats it as expired
 * once expirationTime is at or before SDKUtils.getCorrectionTime(), equal included.
 */
package com.taobao.wopccore.auth.model;

import java.io.Serializable;

import mtopsdk.mtop.global.SDKUtils;

import tb.ModuleInitializer;

public class WopcAccessToken implements Serializable {
    public String appKeyAndUserId;
    public String accessToken;
    public long expirationTime;

    static {
        ModuleInitializer.init(-2109282257);
        ModuleInitializer.init(1028243835);
    }

    public boolean isFailure() {
        return this.expirationTime <= SDKUtils.getCorrectionTime();
    }
}
