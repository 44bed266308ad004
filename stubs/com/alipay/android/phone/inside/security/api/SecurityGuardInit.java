/*
 * Stand-in for the inside SDK's security guard setup (security.api.SecurityGuardInit): the auth
 * code that picks the SDK's own security image. The stand-in image has one, so the code is empty.
 */
package com.alipay.android.phone.inside.security.api;

public class SecurityGuardInit {

    public static String getAuthCode() {
        return "";
    }
}
