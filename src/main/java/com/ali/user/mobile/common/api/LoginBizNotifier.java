/*
 * Forms the second half of a broadcast relay. Each method hands a login step to the OnLoginCaller
 * together with a callback, and when the caller invokes notifyPacelable, the callback sends a
 * local NOTIFYLOGIN broadcast whose "currentStep" names the finished step. Pre and post replies
 * also carry the original UnifyLoginRes and the caller's Parcelable under "bizRes". Fail and
 * cancel replies carry only the step.
 */
package com.ali.user.mobile.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import com.ali.user.mobile.log.AliUserLog;
import com.ali.user.mobile.login.AbsNotifyFinishCaller;
import com.ali.user.mobile.login.OnLoginCaller;
import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;

public class LoginBizNotifier {
    private OnLoginCaller mLoginCaller;
    private Context mContext;
    /**
     * Local broadcasts stay within this process, so the NOTIFYLOGIN reply reaches only receivers
     * registered through LocalBroadcastManager.
     */
    private LocalBroadcastManager mLocalBroadcastManager;

    public LoginBizNotifier(Context mContext, OnLoginCaller loginCaller) {
        this.mLoginCaller = loginCaller;
        this.mContext = mContext;
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
    }

    public void preNotify(final UnifyLoginRes unifyLoginRes) {
        // Nothing is broadcast until the caller invokes the callback; if it never does, no
        // "preFinish" reply is sent.
        mLoginCaller.filterLogin(unifyLoginRes, new AbsNotifyFinishCaller() {
            public void notifyPacelable(Parcelable pacelable) {
                Intent intent = new Intent("com.ali.user.login.biz.NOTIFYLOGIN");
                intent.putExtra("currentStep", "preFinish");
                intent.putExtra("loginRes", unifyLoginRes);
                intent.putExtra("bizRes", pacelable);
                // sendBroadcast returns false when no registered receiver matched the action, so a
                // false in the log means nobody was listening.
                boolean sendResult = mLocalBroadcastManager.sendBroadcast(intent);
                AliUserLog.i("LoginBizNotifier", "send BIZ_NOTIFY_LOGIN:step=" + intent.getStringExtra("currentStep") + ",sendResult=" + sendResult);
            }
        });
    }

    public void postNotify(final UnifyLoginRes unifyLoginRes) {
        // Same flow as preNotify, replying with step "postFinish".
        mLoginCaller.postFinishLogin(unifyLoginRes, new AbsNotifyFinishCaller() {
            public void notifyPacelable(Parcelable pacelable) {
                Intent intent = new Intent("com.ali.user.login.biz.NOTIFYLOGIN");
                intent.putExtra("currentStep", "postFinish");
                intent.putExtra("loginRes", unifyLoginRes);
                intent.putExtra("bizRes", pacelable);
                boolean sendResult = mLocalBroadcastManager.sendBroadcast(intent);
                AliUserLog.i("LoginBizNotifier", "send BIZ_NOTIFY_LOGIN:step=" + intent.getStringExtra("currentStep") + ",sendResult=" + sendResult);
            }
        });
    }

    public void failNotify() {
        // The Parcelable the caller supplies is ignored here; the reply holds only "failFinish".
        mLoginCaller.failLogin(new AbsNotifyFinishCaller() {
            public void notifyPacelable(Parcelable pacelable) {
                Intent intent = new Intent("com.ali.user.login.biz.NOTIFYLOGIN");
                intent.putExtra("currentStep", "failFinish");
                boolean sendResult = mLocalBroadcastManager.sendBroadcast(intent);
                AliUserLog.i("LoginBizNotifier", "send BIZ_NOTIFY_LOGIN:step=" + intent.getStringExtra("currentStep") + ",sendResult=" + sendResult);
            }
        });
    }

    public void cancelNotify() {
        mLoginCaller.cancelLogin(new AbsNotifyFinishCaller() {
            public void notifyPacelable(Parcelable pacelable) {
                Intent intent = new Intent("com.ali.user.login.biz.NOTIFYLOGIN");
                intent.putExtra("currentStep", "cancelFinish");
                boolean sendResult = mLocalBroadcastManager.sendBroadcast(intent);
                AliUserLog.i("LoginBizNotifier", "send BIZ_NOTIFY_LOGIN:step=" + intent.getStringExtra("currentStep") + ",sendResult=" + sendResult);
            }
        });
    }
}
