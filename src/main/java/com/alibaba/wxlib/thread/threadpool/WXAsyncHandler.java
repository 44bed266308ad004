/*
 * A Handler bound to a newly started HandlerThread, so each instance owns its own background
 * looper thread, named by the caller.
 */
package com.alibaba.wxlib.thread.threadpool;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 运行在自己的工作线程上的 Handler
 */
public class WXAsyncHandler extends Handler {

    public WXAsyncHandler(String threadName) {
        super(newLooper(threadName));
    }

    /** priority 为工作线程的 Java 线程优先级（1-10） */
    public WXAsyncHandler(String threadName, int priority) {
        super(newLooper(threadName, priority));
    }

    private static Looper newLooper(String threadName) {
        return newLooper(threadName, Thread.NORM_PRIORITY);
    }

    /**
     * The priority is set before start, and start must come before getLooper, which blocks until
     * the thread's looper is ready.
     */
    private static Looper newLooper(String threadName, int priority) {
        HandlerThread thread = new HandlerThread(threadName);
        thread.setPriority(priority);
        thread.start();
        return thread.getLooper();
    }
}
