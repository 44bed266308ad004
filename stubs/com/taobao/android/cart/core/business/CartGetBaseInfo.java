// Stand-in for the cart SDK's app-info interface (com.taobao.android.cart.core): the app gives the
// cart its session, user, channel, clock and login; called members only.
package com.taobao.android.cart.core.business;

public interface CartGetBaseInfo {

    long getCurrentTimeStamp();

    String getSid();

    String getTTID();

    String getUserId();

    void doLogin(OnLoginNotify listener, boolean forceDoLogin);

    void stopLogin(OnLoginNotify listener);

    void destroy();

    interface OnLoginNotify {

        void onLoginSuccess();

        void onLoginFailed();

        void onLoginCancel();
    }
}
