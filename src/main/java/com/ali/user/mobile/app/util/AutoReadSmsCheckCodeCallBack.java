/*
 * Callback that receives the text of an automatically read verification SMS.
 */
package com.ali.user.mobile.app.util;

/**
 * 从短信里读到验证码短信时回调
 */
public interface AutoReadSmsCheckCodeCallBack {
    void OnAutoReadSms(String sms);
}
