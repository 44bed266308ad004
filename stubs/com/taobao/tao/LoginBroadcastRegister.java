/*
 * Stand-in for the big app's login broadcast register (com.taobao.tao.LoginBroadcastRegister):
 * hands the login broadcasts to the launcher as types: 1 the first login success, 2 every login
 * success, 3 every logout; and whether the user is logged in, and whether a login success was told.
 */
package com.taobao.tao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

/**
 * Registers the login receiver with the running application, and registerOrUnRegister acts only
 * when the requested state differs from the current one. Each login success sets both flags; when
 * a listener is set, type 1 is sent once, ahead of type 2.
 */
public class LoginBroadcastRegister {

    public interface OnLoginListener {
        void onReceiveLoginBroadcast(int type);
    }

    public OnLoginListener mOnLoginListener;
    public volatile boolean mIsLogin;
    public volatile boolean mIsNotifyByLonin;
    private boolean registered;
    private boolean firstLoginDone;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if (LoginAction.NOTIFY_LOGIN_SUCCESS.name().equals(intent.getAction())) {
                mIsLogin = true;
                mIsNotifyByLonin = true;
                if (mOnLoginListener == null) {
                    return;
                }
                if (!firstLoginDone) {
                    firstLoginDone = true;
                    mOnLoginListener.onReceiveLoginBroadcast(1);
                }
                mOnLoginListener.onReceiveLoginBroadcast(2);
            } else if (LoginAction.NOTIFY_LOGOUT.name().equals(intent.getAction())) {
                mIsLogin = false;
                if (mOnLoginListener != null) {
                    mOnLoginListener.onReceiveLoginBroadcast(3);
                }
            }
        }
    };

    public LoginBroadcastRegister(OnLineMonitorRegister onLineMonitorRegister) {
    }

    public synchronized void registerOrUnRegister(boolean register) {
        Context context = Globals.getApplication();
        if (context == null || register == registered) {
            return;
        }
        registered = register;
        if (register) {
            LoginBroadcastHelper.registerLoginReceiver(context, receiver);
        } else {
            LoginBroadcastHelper.unregisterLoginReceiver(context, receiver);
        }
    }
}
