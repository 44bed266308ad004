/*
 * Lazily starts one shared HandlerThread and returns a Handler on its looper for timed monitoring
 * work; synchronized so that concurrent first calls create only one thread.
 */
package com.alibaba.wxlib.thread.threadpool.monitor;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 监控用的定时线程
 */
public class HandlerThreadFactory {

    private static Handler sTimerThreadHandler;

    public static synchronized Handler getTimerThreadHandler() {
        if (sTimerThreadHandler == null) {
            HandlerThread thread = new HandlerThread("wxsdk-monitor-timer");
            thread.start();
            sTimerThreadHandler = new Handler(thread.getLooper());
        }
        return sTimerThreadHandler;
    }
}
