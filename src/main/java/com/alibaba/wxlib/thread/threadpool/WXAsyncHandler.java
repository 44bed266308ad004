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

    private static Looper newLooper(String threadName) {
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();
        return thread.getLooper();
    }
}
