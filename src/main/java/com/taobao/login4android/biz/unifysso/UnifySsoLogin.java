/*
 * Completes a unified SSO login by exchanging a token for login data at the given site. One of
 * three outcomes follows: a successful reply is saved into the session, a reply asking for an H5
 * step opens a placeholder page, and anything else resets the login flag and broadcasts a login
 * failure.
 */
package com.taobao.login4android.biz.unifysso;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.login4android.login.LoginResultHelper;
import com.taobao.login4android.session.ISession;

public class UnifySsoLogin {
    public static final String TAG = "Login.UnifySsoLogin";

    public static void tokenLogin(int site, String token, ISession session) {
        try {
            LoginParam loginParam = new LoginParam();
            loginParam.token = token;
            loginParam.loginSite = site;
            RpcResponse<LoginReturnData> loginReturn = UserLoginServiceImpl.getInstance().unifySsoTokenLogin(loginParam);
            // Code 3000 with a body counts as success and is tested first, so such a reply is
            // saved even if its action type is H5.
            if (loginReturn != null && loginReturn.returnValue != null && loginReturn.code == 3000) {
                LoginResultHelper.saveLoginData(loginReturn.returnValue, session);
            }
            else if (loginReturn != null && "H5".equals(loginReturn.actionType) && loginReturn.returnValue != null && loginReturn.returnValue.token != null) {
            	LoginReturnData loginData = loginReturn.returnValue;
                LoginResultHelper.gotoH5PlaceHolder(DataProviderFactory.getApplicationContext(), loginData, loginParam);
            }
            else {
                TLogAdapter.e(TAG, "unifySsoLoginFail : " + "code!= 3000 && actionType!= h5" + (loginReturn != null ? (loginReturn.code + "," + loginReturn.message) : ""));
                LoginStatus.resetLoginFlag();
                BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_LOGIN_FAILED);
            }


        }
        catch (Throwable t) {
            // Any throwable, including one raised while saving the data or opening the H5 page,
            // gets the same flag reset and failure broadcast as a rejected reply.
            LoginStatus.resetLoginFlag();
            t.printStackTrace();
            BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_LOGIN_FAILED);
        }
    }
}
