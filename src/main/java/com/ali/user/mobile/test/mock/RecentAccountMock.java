/*
 * Seeds the login history store with four sample accounts, two with login type "alipay" and two
 * with "taobao". They are saved one after another through a single new LoginHistoryOperater.
 */
package com.ali.user.mobile.test.mock;

import android.content.Context;

import com.ali.user.mobile.db.LoginHistoryOperater;
import com.ali.user.mobile.login.history.LoginHistory;

public class RecentAccountMock {

    public static void saveHistory(Context context) {
        LoginHistory loginHistory1 = new LoginHistory();
        loginHistory1.loginAccount = "10000000000";
        loginHistory1.loginType = "alipay";
        // Each entry takes its own currentTimeMillis reading, so the four times never decrease in
        // save order and may be equal when set within the same millisecond.
        loginHistory1.loginTime = System.currentTimeMillis();

        LoginHistory loginHistory2 = new LoginHistory();
        loginHistory2.loginAccount = "user1@mail.example";
        loginHistory2.loginType = "alipay";
        loginHistory2.loginTime = System.currentTimeMillis();

        LoginHistory loginHistory3 = new LoginHistory();
        loginHistory3.loginAccount = "user2@mail.example";
        loginHistory3.loginType = "taobao";
        loginHistory3.loginTime = System.currentTimeMillis();

        LoginHistory loginHistory4 = new LoginHistory();
        loginHistory4.loginAccount = "ewrwerewrw";
        loginHistory4.loginType = "taobao";
        loginHistory4.loginTime = System.currentTimeMillis();

        LoginHistoryOperater historyOperater = new LoginHistoryOperater();
        historyOperater.saveHistory(loginHistory1);
        historyOperater.saveHistory(loginHistory2);
        historyOperater.saveHistory(loginHistory3);
        historyOperater.saveHistory(loginHistory4);
    }

}
