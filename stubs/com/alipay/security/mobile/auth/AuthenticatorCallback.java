/*
 * Stand-in for the Alipay authenticator SDK's callback (com.alipay.security.mobile.auth.AuthenticatorCallback).
 */
package com.alipay.security.mobile.auth;

import com.alipay.security.mobile.auth.message.AuthenticatorResponse;

public interface AuthenticatorCallback {
    void callback(AuthenticatorResponse response);
}
