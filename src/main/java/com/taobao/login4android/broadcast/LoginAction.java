/*
 * Lists the login events broadcast inside the app; each constant's name is used directly as the
 * Intent action.
 */
package com.taobao.login4android.broadcast;

/**
 * 登录广播的action，广播的action字符串就是常量名
 */
public enum LoginAction {
    NOTIFY_LOGIN_SUCCESS,
    NOTIFY_LOGIN_FAILED,
    NOTIFY_LOGIN_CANCEL,
    NOTIFY_LOGOUT,
    NOTIFY_USER_LOGIN,
    NOTIFY_RESET_STATUS,
    BIND_ALIPAY_SUCCESS,
    BIND_ALIPAY_FAILED
}
