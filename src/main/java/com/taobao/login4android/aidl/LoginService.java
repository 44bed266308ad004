/*
 * Exposes login operations to bound clients through an ILogin binder, forwarding each call to the
 * LoginController singleton or the static Login API. onBind hands out a single binder instance.
 * Two operations do nothing. Opening the login page after logout is posted to the UI thread. Token
 * requests wrap the client's ITokenCallback in an InternalTokenCallback so the result is relayed
 * back.
 */
package com.taobao.login4android.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.taobao.login4android.Login;
import com.taobao.login4android.api.aidl.ILogin;
import com.taobao.login4android.api.aidl.ITokenCallback;
import com.taobao.login4android.location.TaobaoLocationProvider;
import com.taobao.login4android.login.InternalTokenCallback;
import com.taobao.login4android.login.LoginController;
import com.taobao.login4android.thread.LoginThreadHelper;
import com.taobao.tao.Globals;

/**
 * Function: taobao login service <br/>
 */
public class LoginService extends Service {
    private static final String TAG = "LoginService";

    /**
     * One binder is created per service instance and returned to every client that binds.
     */
    LoginBinder binder = new LoginBinder();
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    
    class LoginBinder extends ILogin.Stub {

        @Override
        public void userLogin() throws RemoteException {
            LoginController.getInstance().userLogin(true);
        }

        @Override
        public void logout(boolean openLoginPage) throws RemoteException {
            // Logout runs on the calling binder thread, and the login page is opened afterward on
            // the UI thread, only when openLoginPage is true.
            LoginController.getInstance().logout();
            if (openLoginPage) {
                LoginThreadHelper.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        LoginController.getInstance().openLoginPage(getApplicationContext());
                    }
                });
            }
        }

        @Override
        public void navByScene(final String scene) throws RemoteException {
            // The site passed along comes from the current data provider, not from the caller.
            LoginController.getInstance().navToWebViewByScene(Globals.getApplication(),
                    scene, DataProviderFactory.getDataProvider().getSite());
        }

        @Override
        public void loginWithBundle(boolean needAutoRefresh, Bundle bundle) throws RemoteException {
            // A new TaobaoLocationProvider is installed on every call before auto login starts.
            Login.setLocationProvider( new TaobaoLocationProvider());
            LoginController.getInstance().autoLogin(needAutoRefresh, bundle);
        }

        @Override
        public void loginByKey(String loginKey, int loginRet) throws RemoteException {
            // taobao not support
        }

        @Override
        public void initInjectVst() throws RemoteException {
            // taobao not support
        }

        @Override
        public boolean refreshCookies() throws RemoteException {
            // The boolean from LoginController is returned unchanged to the remote caller.
            return LoginController.getInstance().refreshCookies(true, false);
        }

        @Override
        public void clearHistoryNames() throws RemoteException {
            LoginController.getInstance().clearHistoryNames();
        }

        @Override
        public void bindAlipay(String bizSence, String taobaoSid) throws RemoteException {
            Login.bindAlipay(bizSence, taobaoSid);
        }

        @Override
        public void applyToken(final ITokenCallback callback) {
            // Exceptions thrown while calling back into the client, such as a RemoteException when
            // its process has died, are printed and swallowed. This keeps them from reaching the
            // LoginController code that delivers the result.
            LoginController.getInstance().applyToken(new InternalTokenCallback(){

                @Override
                public void onSucess(String token) {
                    try {
                        callback.onSucess(token);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    try {
                        callback.onFail(errorCode, errorMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                
            });
        }
    }
}
