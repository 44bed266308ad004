/*
 * Action strings that share one prefix, for opening the login panel and for announcing success,
 * failure, cancellation or a network error.
 */
package com.ali.user.mobile.login.action;

public class LoginResActions {
    /**
     * 用户登录（面板）
     */
    public static final String LOGIN_OPEN_ACTION = "com.ali.user.sdk.login.OPEN";

    /**
     * 登录成功时的广播
     */
    public static final String LOGIN_SUCCESS_ACTION = "com.ali.user.sdk.login.SUCCESS";

    /**
     * 登录失败时的广播
     */
    public static final String LOGIN_FAIL_ACTION = "com.ali.user.sdk.login.FAIL";

    /**
     * 登录时用户取消的广播
     */
    public static final String LOGIN_CANCEL_ACTION = "com.ali.user.sdk.login.CANCEL";

    /**
     *  网络异常
     */
    public static final String LOGIN_NETWORK_ERROR = "com.ali.user.sdk.login.NETWORK_ERROR";

}
