package com.taobao.tao.remotebusiness.login;

import com.taobao.login4android.Login;

/**
 * Remote business's view of the login.
 */
public final class f {

    private f() {
    }

    /** the logged-in account, or null when nobody is logged in */
    public static c b() {
        String userId = Login.getUserId();
        if (userId == null) {
            return null;
        }
        c account = new c();
        account.b = userId;
        return account;
    }
}
