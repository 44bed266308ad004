/*
 * Listener told when the top of a frame stack changes; it receives the stack and the new frame and
 * may throw AppErrorException.
 */
package com.alipay.android.app.ui.quickpay.data;

import com.alipay.android.app.exception.AppErrorException;

/**
 * 页面栈变化的监听者：栈顶换成了新的页面
 */
public interface FrameChangeObserver {
    void onDataChange(FrameStack stack, MiniWindowFrame frame) throws AppErrorException;
}
