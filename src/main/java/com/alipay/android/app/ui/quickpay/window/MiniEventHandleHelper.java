/*
 * One shared monitor object: code that waits on it or notifies it must use this same instance.
 */
package com.alipay.android.app.ui.quickpay.window;

/**
 * 等待网页等界面结束的事件处理共用的锁
 */
public class MiniEventHandleHelper {
    public static final Object lock = new Object();
}
