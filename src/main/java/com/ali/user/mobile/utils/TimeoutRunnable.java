/*
 * Adds only a public atomic flag, starting false, to a Runnable whose run method subclasses
 * supply.
 */
package com.ali.user.mobile.utils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 限时执行的任务：任务结束和超时回调谁先把mutexFlag置为true，谁就负责回调
 */
public abstract class TimeoutRunnable implements Runnable {
    public final AtomicBoolean mutexFlag = new AtomicBoolean(false);
}
