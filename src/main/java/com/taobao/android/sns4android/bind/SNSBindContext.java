/*
 * Keeps process-wide static state for a bind or login flow and turns an activity result into a
 * callback. The login callback is stored as a plain Object and must be set before onActivityResult
 * runs. Results with other request codes, or with no callback set, are ignored.
 */
package com.taobao.android.sns4android.bind;

import android.app.Activity;
import android.content.Intent;

import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.taobao.android.sns4android.AuthCallback;

import java.lang.ref.WeakReference;

public class SNSBindContext {
    public static volatile WeakReference<Activity> activity;
    public static volatile Object sBindCallback;
    public static volatile Object loginCallback;

    public static void setActivity(Activity act) {
        // Held weakly so this static field does not keep the activity alive.
        activity = new WeakReference<>(act);
    }

    public static void onActivityResult(Activity callbackAct, int requestCode, int resultCode, Intent data) {
        AuthCallback callback = (AuthCallback) loginCallback;
        if (requestCode == AuthMiddleActivity.OPEN_TAOBAO && callback != null) {
            // A successful result carries the token in the "result" extra.
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (callback != null) {
                    SNSSignInAccount account = new SNSSignInAccount();
                    account.token = data.getStringExtra("result");
                    callback.onSuccess(account);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Cancellation reports 1007; any other result, including OK with null data,
                // reports 1008.
                onLoginFailure("E_TB_LOGIN_CANCEL", callback, 1007);
            } else {
                onLoginFailure("E_TB_LOGIN_FAILURE", callback, 1008);
            }
        }
    }

    private static void onLoginFailure(String errCode, AuthCallback authCallback, int resultCode) {
        if (authCallback != null) {
            authCallback.onFail(resultCode, errCode);
        }
    }

}
