/*
 * The two no-argument outcomes of a send: success or failure.
 */
package com.ali.user.mobile.ui.widget;

/**
 * 短信是否发出，由发送方回告验证码控件
 */
public interface SendResultCallback {
    void onSuccess();

    void onFail();
}
