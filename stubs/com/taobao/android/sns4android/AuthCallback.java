/*
 * Stand-in for the SNS login module's auth callback (sns4android.AuthCallback): the outcome of an
 * authorization another app (Taobao) gives.
 */
package com.taobao.android.sns4android;

import com.ali.user.mobile.login.model.SNSSignInAccount;

public interface AuthCallback {
    void onSuccess(SNSSignInAccount account);

    void onFail(int code, String msg);
}
