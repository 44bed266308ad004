package com.taobao.tao.remotebusiness.auth;

/**
 * The outcome of an authorization: granted, or refused with the authorizer's code and message.
 */
public interface AuthListener {
    void onAuthSuccess();

    void onAuthFail(String code, String msg);
}
