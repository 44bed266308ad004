package com.taobao.wopccore.auth;

/**
 * The answer of the open platform's login auth: the auth code that a login gave, a valid session, or an error (its
 * code and message).
 */
public interface AuthLoginCallBack {
    void onGetCodeSuccess(String code);

    void onCheckSessionSuccess();

    void onError(String errorCode, String errorMsg);
}
