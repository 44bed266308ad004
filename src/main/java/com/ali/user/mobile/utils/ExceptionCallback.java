/*
 * A single callback with no arguments, so no cause is passed on.
 */
package com.ali.user.mobile.utils;

/**
 * 限时任务超时或出错时的回调
 */
public interface ExceptionCallback {
    void onException();
}
