/*
 * Stand-in for the Alipay authenticator SDK's description (com.alipay.security.mobile.auth.AuthInfo):
 * kind, vendor, protocol, version and device model of an authenticator.
 */
package com.alipay.security.mobile.auth;

public class AuthInfo {
    public final int type;
    public final int vendor;
    public final int protocolType;
    public final int version;
    public final String model;

    public AuthInfo(int type, int vendor, int protocolType, int version, String model) {
        this.type = type;
        this.vendor = vendor;
        this.protocolType = protocolType;
        this.version = version;
        this.model = model;
    }
}
