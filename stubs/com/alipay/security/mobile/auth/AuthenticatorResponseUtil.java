/*
 * Stand-in for the Alipay authenticator SDK's helper (com.alipay.security.mobile.auth.AuthenticatorResponseUtil):
 * the answer carried by a handler message (what: step, arg1: result, obj: data).
 */
package com.alipay.security.mobile.auth;

import android.os.Message;

import com.alipay.security.mobile.auth.message.AuthenticatorResponse;

public class AuthenticatorResponseUtil {

    /**
     * An empty message is a failure (101) of an unknown step.
     */
    public static AuthenticatorResponse getAuthenticatorResponse(Message msg) {
        int result = msg.arg1 == 0 ? 101 : msg.arg1;
        return new AuthenticatorResponse(msg.what, result, false, msg.obj == null ? null : msg.obj.toString(), null);
    }
}
