/*
 * Stand-in for the Alipay authenticator SDK's constants (com.alipay.security.mobile.auth.Constants).
 */
package com.alipay.security.mobile.auth;

public class Constants {
    public static final int TYPE_FINGERPRINT = 1;
    public static final int VENDOR_SAMSUNG = 2;
    public static final int PROTOCOL_TYPE_NNL_FIDO = 1;
}
