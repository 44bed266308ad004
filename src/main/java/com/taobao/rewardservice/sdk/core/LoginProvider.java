/*
 * Relays login-state broadcasts to one listener and can start an interactive login. The owner
 * registers the inner receiver with registerReceiver and pairs it with unRegisterReceiver on the
 * same context. Between those calls, a broadcast whose action names the login-success or logout
 * LoginAction reaches the OnLoginListener set through setOnLoginListener. Delivery is skipped
 * while the stored context is a finishing or destroyed Activity. login opens the login flow only
 * when there is no valid session.
 */
package com.taobao.rewardservice.sdk.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.taobao.login4android.api.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

public class LoginProvider {
    /**
     * The context given at construction is used two ways: it is the context the receiver is
     * registered on, and it is the Activity whose liveness gates event delivery.
     */
    private Context mContext;
    private LoginBroadcastReceiver mLoginBroadcastReceiver;
    private OnLoginListener mOnLoginListener;

    public LoginProvider(Context mContext){
        this.mContext = mContext;
        mLoginBroadcastReceiver = new LoginBroadcastReceiver();
    }

    public void registerReceiver(){
        LoginBroadcastHelper.registerLoginReceiver(mContext,mLoginBroadcastReceiver);
    }

    public void unRegisterReceiver(){
        LoginBroadcastHelper.unregisterLoginReceiver(mContext,mLoginBroadcastReceiver);
    }

    /**
     * With a valid session this does nothing. The outcome of a started login arrives later as a
     * broadcast, not as a return value.
     */
    public void login(){
        if (!Login.checkSessionValid()) {
            Login.login(true);
        }
    }

    public void  setOnLoginListener(OnLoginListener listener){
        mOnLoginListener = listener;
    }

    class LoginBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with no action are ignored before the enum lookup.
            if(intent == null || TextUtils.isEmpty(intent.getAction())){
                return;
            }
            // Checks the provider's own stored context, not the one passed to onReceive, so events
            // stop once the owning Activity is finishing or destroyed.
            if(checkActivityDestroy(mContext)){
                return;
            }
            // valueOf maps the action string to the LoginAction constant with exactly that name.
            // Only the success and logout constants lead to a listener call.
            LoginAction action = LoginAction.valueOf(intent.getAction());
            switch (action) {
                case NOTIFY_LOGIN_SUCCESS:
                    // The listener is optional; with none set, events are consumed silently.
                    if(mOnLoginListener != null){
                        mOnLoginListener.onLogin();
                    }

                    break;
                case NOTIFY_LOGOUT:
                    if(mOnLoginListener != null){
                        mOnLoginListener.onLoginOut();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    // A context that is not a live Activity counts as destroyed
    public boolean checkActivityDestroy(Context context) {
        boolean isDestored = true;
        if (context != null && context instanceof Activity) {
            // isDestroyed exists only from API level 17 (JELLY_BEAN_MR1), so older devices rely on
            // isFinishing alone.
            if (!((Activity) context).isFinishing() && ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) || !((Activity) context).isDestroyed())) {
                isDestored = false;
            }
        }

        return isDestored;
    }

    interface OnLoginListener{
        void onLogin();
        void onLoginOut();
    }
}
