/*
 * Stand-in for the Alipay authenticator SDK's helper (com.alipay.security.mobile.auth.AuthenticatorUtils):
 * hands a step's result to the caller's callback.
 */
package com.alipay.security.mobile.auth;

import com.alipay.security.mobile.auth.message.AuthenticatorResponse;

import java.util.List;

public class AuthenticatorUtils {

    public static void sendAuthenticatorMessage(AuthenticatorCallback callback, int type, int result,
            boolean checkPolicyOnly, String data) {
        sendAuthenticatorMessage(callback, type, result, checkPolicyOnly, data, null);
    }

    public static void sendAuthenticatorMessage(AuthenticatorCallback callback, int type, int result,
            boolean checkPolicyOnly, String data, List<String> registeredIds) {
        if (callback != null) {
            callback.callback(new AuthenticatorResponse(type, result, checkPolicyOnly, data, registeredIds));
        }
    }
}
