/*
 * Bridges the login adapter interface onto the Login API and a broadcast receiver for login
 * results. Construction registers a shared receiver with the application context. The login,
 * autoLogin and callback methods then add callbacks to the receiver's static list, so results from
 * any login flow reach them. Session fields are read directly from the Login API on each call.
 */
package com.ali.adapt.impl.login;

import android.content.Context;
import android.content.IntentFilter;

import com.ali.adapt.api.login.AliTaobaoLoginAdaptService;
import com.ali.adapt.api.login.AliTaobaoLoginCallback;
import com.taobao.login4android.api.Login;
import com.taobao.tao.Globals;

public class TaobaoLoginAdaptServiceImpl implements AliTaobaoLoginAdaptService {
    /**
     * Static, so the receiver registered by the first instance is reused by later ones; it stays
     * null until a constructor runs, and the callback methods dereference it.
     */
    private static LoginBroadCastReceiver loginReceiver = null;

   private synchronized void registerReceiver(){
       if(loginReceiver == null){
            loginReceiver = new LoginBroadCastReceiver();
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("NOTIFY_LOGIN_FAILED");
            mFilter.addAction("NOTIFY_LOGIN_SUCCESS");
            mFilter.addAction("NOTIFY_LOGOUT");
            Globals.getApplication().registerReceiver(loginReceiver, mFilter);
        }
    }

    public  TaobaoLoginAdaptServiceImpl(){
        registerReceiver();
    }

    @Override
    public void login(AliTaobaoLoginCallback callback) {
        if(callback != null){
            loginReceiver.addCallback(callback);
        }
    }

    @Override
    public void autoLogin(AliTaobaoLoginCallback callback, boolean showLoginUI) {
        if(callback != null){
            loginReceiver.addCallback(callback);
        }
        // Login is only started when the current session is not valid; with a valid session no new
        // broadcast is triggered and the callback waits for a later event.
        if(!Login.checkSessionValid()){
            Login.login(showLoginUI);
        }
    }

    @Override
    public void logout(Context activity) {

    }

    @Override
    public void addLoginCallback(AliTaobaoLoginCallback callback) {
        if(callback != null){
            loginReceiver.addCallback(callback);
        }
    }

    @Override
    public void removeLoginCallback(AliTaobaoLoginCallback callback) {
        loginReceiver.removeCallback(callback);
    }

    @Override
    public String getSid() {
        return Login.getSid();
    }

    @Override
    public String getNick() {
        return Login.getNick();
    }

    @Override
    public String getUserName() {
        return Login.getUserName();
    }

    @Override
    public String getUserId() {
        return Login.getUserId();
    }

    @Override
    public String getEcode() {
        return Login.getEcode();
    }
}
