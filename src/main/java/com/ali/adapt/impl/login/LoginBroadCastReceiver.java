/*
 * Relays three login-state broadcast actions to every registered login callback as integer result
 * codes. The callback list is static, so all receiver instances share it. A copy-on-write list
 * lets callbacks be added or removed while a broadcast is being dispatched, because iteration runs
 * over a snapshot.
 */
package com.ali.adapt.impl.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ali.adapt.api.login.AliTaobaoLoginCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoginBroadCastReceiver extends BroadcastReceiver {
    /**
     * Static and shared by every instance; a callback stays here until removeCallback is called
     * with it.
     */
    static List<AliTaobaoLoginCallback> callbacks = new CopyOnWriteArrayList<>();
    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent!= null) {
            String action = intent.getAction();
            String msg = "onReceive | action : "+action;
            // Success maps to code 0, failure to 1 and logout to 2; any other action is ignored.
            if(action.equals("NOTIFY_LOGIN_SUCCESS")){
                for(AliTaobaoLoginCallback mAliTaobaoLoginCallback : callbacks){
                    mAliTaobaoLoginCallback.onLoginResult(0);
                }
            } else if(action.equals("NOTIFY_LOGIN_FAILED")){
                for(AliTaobaoLoginCallback mAliTaobaoLoginCallback : callbacks){
                    mAliTaobaoLoginCallback.onLoginResult(1);
                }
            } else if(action.equals("NOTIFY_LOGOUT")){
                for(AliTaobaoLoginCallback mAliTaobaoLoginCallback : callbacks){
                    mAliTaobaoLoginCallback.onLoginResult(2);
                }
            }
        }
    }

    public void addCallback(AliTaobaoLoginCallback mCallback){
        callbacks.add(mCallback);
    }

    public void removeCallback(AliTaobaoLoginCallback mCallback){
        callbacks.remove(mCallback);
    }
}
