/*
 * Stand-in for the Alipay authenticator SDK's answer (com.alipay.security.mobile.auth.message.AuthenticatorResponse):
 * which step answered, its result code and data.
 */
package com.alipay.security.mobile.auth.message;

import java.util.List;

public class AuthenticatorResponse {
    private final int mType;
    private final int mResult;
    private final boolean mCheckPolicyOnly;
    private final String mData;
    private final List<String> mRegisteredIds;

    public AuthenticatorResponse(int type, int result, boolean checkPolicyOnly, String data, List<String> registeredIds) {
        mType = type;
        mResult = result;
        mCheckPolicyOnly = checkPolicyOnly;
        mData = data;
        mRegisteredIds = registeredIds;
    }

    public int getType() {
        return mType;
    }

    public int getResult() {
        return mResult;
    }

    public boolean isCheckPolicyOnly() {
        return mCheckPolicyOnly;
    }

    public String getData() {
        return mData;
    }

    public List<String> getRegisteredIds() {
        return mRegisteredIds;
    }
}
