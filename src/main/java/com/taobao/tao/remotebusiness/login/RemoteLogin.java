package com.taobao.tao.remotebusiness.login;

import com.taobao.login4android.Login;

/**
 * Remote business's view of the login.
 */
public final class RemoteLogin {

    private RemoteLogin() {
    }

    /** the logged-in account, or null when nobody is logged in */
    public static LoginContext getLoginContext() {
        String userId = Login.getUserId();
        if (userId == null) {
            return null;
        }
        LoginContext account = new LoginContext();
        account.userId = userId;
        return account;
    }
}
