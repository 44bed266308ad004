/*
 * Listens for login broadcasts and, after a successful login, logs the current nick into the IM
 * kit obtained with the app key. Other actions, a null intent and a missing nick or key are
 * ignored.
 */
package com.taobao.htao.wangxin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.taobao.login4android.api.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.tao.util.GetAppKeyFromSecurity;

public class LoginReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null){
            String action = intent.getAction();
            String msg = "WangXinInit ----- login receiver --- 1  : " + action;
            // Compares against the enum constant's name, so only the exact action string
            // NOTIFY_LOGIN_SUCCESS starts the IM login.
            if(TextUtils.equals(action, LoginAction.NOTIFY_LOGIN_SUCCESS.name())) {
                String userId = Login.getNick();
                String appKey = GetAppKeyFromSecurity.getAppKey(0);
                if(!TextUtils.isEmpty(userId)&&!TextUtils.isEmpty(appKey)) {
                    try {
                        // Getting the kit or logging in can throw WXRuntimeException; it is logged
                        // and swallowed so the receiver does not crash the app.
                        YWIMKit imKit = (YWIMKit) YWAPI.getIMKitInstance(userId, appKey);
                        WangXinUtils.loginWangXin(imKit,null);
                    } catch (WXRuntimeException e) {
                        Log.e("WangXinInit","Failed to login wangxin", e);
                    }
                }
            }
        }
    }
}
