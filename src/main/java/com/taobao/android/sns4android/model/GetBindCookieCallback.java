package com.taobao.android.sns4android.model;

/**
 * Outcome of fetching the cookies of a bound site: the cookies were written, the account is not
 * bound yet (a bind page to open), the login needs a check in a web page, or it failed.
 */
public interface GetBindCookieCallback {
    void onSuccess();

    void onFail(int code, String message);

    void onUnbind(String h5Url);

    void onIVCheck(String h5Url, String token, String scene, int code, String message);
}
