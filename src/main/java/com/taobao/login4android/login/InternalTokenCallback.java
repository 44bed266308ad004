/*
 * Receives the result of a token request in the same process; LoginController calls it on the UI
 * thread.
 */
package com.taobao.login4android.login;

/**
 * 申请免登token的回调
 */
public interface InternalTokenCallback {
    void onSucess(String token);

    void onFail(String errorCode, String errorMsg);
}
