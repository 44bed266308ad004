/*
 * Login contract that supplies the session id, with a default implementation.
 */
package com.alibaba.android.cart.kit.protocol.login;

import com.taobao.tao.purchase.inject.Definition;

/**
 * 登录相关的协议
 */
public interface IACKLogin extends Definition {
    /**
     * 获取sid，用于判断登录态
     * 如果为空字符串，则认定为未登录
     */
    String getSid();

    class DefaultImpl implements IACKLogin {

        @Override
        public String getSid() {
            // Because an empty sid means logged out, this default makes every caller treat the
            // user as not logged in.
            return "";
        }
    }
}
