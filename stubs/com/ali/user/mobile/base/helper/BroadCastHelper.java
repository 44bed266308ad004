/*
 * Stand-in for the login SDK's broadcast helper (Ali user SDK, base.helper.BroadCastHelper): login
 * page events go out as local broadcasts, login results as the app-wide login broadcast.
 */
package com.ali.user.mobile.base.helper;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

public class BroadCastHelper {

    public static boolean sendLocalBroadCast(Intent intent) {
        return LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(intent);
    }

    public static void sendBroadcast(LoginAction action) {
        LoginBroadcastHelper.sendLoginBroadcast(DataProviderFactory.getApplicationContext(), action, null);
    }
}
