/*
 * Holds process-wide login settings in public static fields, set through plain setters and read
 * directly by login pages; the last call wins.
 */
package com.ali.user.mobile.common.api;

import com.ali.user.mobile.login.OnLoginCaller;

/**
 * 登录SDK的全局设置：登录页外观和登录结果的回调方
 */
public class AliUserLogin {
    /**
     * 登录页外观，为空时使用默认外观
     */
    public static LoginApprearanceExtensions mAppreanceExtentions;
    /**
     * 登录成功、失败时由登录页回调，接入方（Login）设置
     */
    public static OnLoginCaller mLoginCaller;

    public static void setLoginAppreanceExtions(LoginApprearanceExtensions extensions) {
        mAppreanceExtentions = extensions;
    }

    public static void setLoginCaller(OnLoginCaller loginCaller) {
        mLoginCaller = loginCaller;
    }
}
