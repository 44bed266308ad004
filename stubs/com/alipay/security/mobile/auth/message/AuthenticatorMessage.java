/*
 * Stand-in for the Alipay authenticator SDK's request (com.alipay.security.mobile.auth.message.AuthenticatorMessage):
 * the protocol message from the server for one register, authenticate or deregister step.
 */
package com.alipay.security.mobile.auth.message;

public class AuthenticatorMessage {
    private final String mData;
    private final boolean mCheckPolicyOnly;

    public AuthenticatorMessage(String data, boolean checkPolicyOnly) {
        mData = data;
        mCheckPolicyOnly = checkPolicyOnly;
    }

    public String getData() {
        return mData;
    }

    public boolean isCheckPolicyOnly() {
        return mCheckPolicyOnly;
    }
}
