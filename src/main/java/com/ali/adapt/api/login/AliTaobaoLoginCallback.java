package com.ali.adapt.api.login;

public interface AliTaobaoLoginCallback {

    /**
     * result is 0 after a login success, 1 after a login failure and 2 after a logout.
     */
    void onLoginResult(int result);
}
