/*
 * Implemented by whoever sends the SMS, who reports back through the passed SendResultCallback.
 */
package com.ali.user.mobile.ui.widget;

/**
 * 验证码控件要发短信时回调，发送结果通过resultCallback回告
 */
public interface OnSendCallback {
    void onSend(SendResultCallback resultCallback);
}
