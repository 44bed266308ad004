/*
 * True when the calling thread's Looper is the main Looper. Threads with no Looper get false.
 */
package com.alibaba.taffy.core.util.lang;

import android.os.Looper;

/**
 * 线程工具
 */
public class ThreadUtil {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
