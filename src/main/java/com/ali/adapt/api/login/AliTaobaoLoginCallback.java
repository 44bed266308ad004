package com.ali.adapt.api.login;

public interface AliTaobaoLoginCallback {

    /**
     * result is 0 after a login broadcast (success or failure) and 2 after a logout.
     */
    void onLoginResult(int result);
}
