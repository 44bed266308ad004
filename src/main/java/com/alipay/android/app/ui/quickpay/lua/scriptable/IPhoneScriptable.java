/*
 * Lets scripts send a text message to a number or call it.
 */
package com.alipay.android.app.ui.quickpay.lua.scriptable;

/**
 * 提供给lua的短信、电话接口
 */
public interface IPhoneScriptable {
    void msg(String phone, String msg);

    void call(String phone);
}
