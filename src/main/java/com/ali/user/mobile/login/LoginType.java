/*
 * Maps each login account kind to the short string that getType returns.
 */
package com.ali.user.mobile.login;

/**
 * 登录类型
 * 淘宝登录和支付宝登录类型
 */
public enum LoginType {
    /** ALIPAY 账号 */
    ALIPAY_ACCOUNT("alipay"),
    /** TAOBAO 账号 */
    TAOBAO_ACCOUNT("taobao");

    private String type;

    LoginType(String value) {
        this.type = value;
    }

    public String getType() {
        return type;
    }
}
