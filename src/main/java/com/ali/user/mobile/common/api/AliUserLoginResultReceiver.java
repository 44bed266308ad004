/*
 * Forwards login-step broadcasts to a LoginBizNotifier, choosing its method by the "currentStep"
 * extra; only the pre and post steps pass the login result along.
 */
package com.ali.user.mobile.common.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;

public final class AliUserLoginResultReceiver extends BroadcastReceiver {

    private LoginBizNotifier loginBizNotifier;

    public AliUserLoginResultReceiver(LoginBizNotifier loginBizNotifier) {
        this.loginBizNotifier = loginBizNotifier;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Constant-first equals tolerates a null action, and other actions are ignored.
        if ("com.ali.user.login.biz.NOTIFYBIZ".equals(action)) {
            String currentStep = intent.getStringExtra("currentStep");
            // Null when absent; an extra of another Serializable type throws ClassCastException
            // here, even for fail or cancel steps.
            UnifyLoginRes loginRes = (UnifyLoginRes) intent.getSerializableExtra("loginRes");
            // A missing or unknown step matches no branch and does nothing.
            if ("loginPre".equals(currentStep)) {
                loginBizNotifier.preNotify(loginRes);
            } else if ("loginPost".equals(currentStep)) {
                loginBizNotifier.postNotify(loginRes);
            } else if ("loginFail".equals(currentStep)) {
                loginBizNotifier.failNotify();
            } else if ("loginCancel".equals(currentStep)) {
                loginBizNotifier.cancelNotify();
            }
        }
    }

}
