/*
 * Creates a background HandlerThread once per process, at class load, with a Handler on its looper
 * and a second Handler bound to the main looper; one shared instance gives out both.
 */
package com.alibaba.mobileim.channel;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 通道层共用的后台线程 Handler 与主线程 Handler
 */
public class WxThreadHandler {

    private static final WxThreadHandler instance = new WxThreadHandler();

    private final Handler mHandler;
    private final Handler mUIHandler;

    private WxThreadHandler() {
        HandlerThread thread = new HandlerThread("wxsdk-thread-handler");
        // The thread must be started before getLooper, which waits until the thread's looper
        // exists.
        thread.start();
        mHandler = new Handler(thread.getLooper());
        mUIHandler = new Handler(Looper.getMainLooper());
    }

    public static WxThreadHandler getInstance() {
        return instance;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public Handler getUIHandler() {
        return mUIHandler;
    }
}
