/*
 * Stand-in for the maker's relationship SDK's session helper (com.taobao.relationship.utils): whether
 * a user is logged in, from the app's login session.
 */
package com.taobao.relationship.utils;

import com.taobao.login4android.api.Login;

public class SessionUtils {

    public static boolean isLogin() {
        return Login.checkSessionValid();
    }
}
