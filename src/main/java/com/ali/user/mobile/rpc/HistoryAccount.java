/*
 * A serializable record of an account used before. The two-argument constructor fills only the
 * input name and the login type, so userId and alipayHid stay 0.
 */
package com.ali.user.mobile.rpc;

import java.io.Serializable;

/**
 * 一个登录过的账号：账号页按它显示头像、账号，登录时带上它的用户id和设备令牌
 */
public class HistoryAccount implements Serializable {
    public String userInputName;
    public String headImg;
    public long userId;
    public String tokenKey;
    public long alipayHid;
    public String loginType;

    public HistoryAccount() {
    }

    public HistoryAccount(String userInputName, String loginType) {
        this.userInputName = userInputName;
        this.loginType = loginType;
    }
}
