/*
 * Stand-in for the SNS login module's sign-in listener (sns4android.SNSSignInListener): how a
 * platform helper reports its outcome.
 */
package com.taobao.android.sns4android;

import com.ali.user.mobile.login.model.SNSSignInAccount;

public interface SNSSignInListener {
    void onSucceed(SNSSignInAccount account);

    void onError(String platform, int errorCode, String errorMessage);

    void onCancel(String platform);
}
