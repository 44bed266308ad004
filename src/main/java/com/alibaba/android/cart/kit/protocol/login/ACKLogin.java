/*
 * Exposes the session id through a static IACKLogin, initially the default implementation.
 */
package com.alibaba.android.cart.kit.protocol.login;

import com.taobao.tao.purchase.inject.ExternalInject;

public class ACKLogin {

    @ExternalInject
    public static IACKLogin sLogin = new IACKLogin.DefaultImpl();

    public static String getSid() {
        return sLogin.getSid();
    }
}
