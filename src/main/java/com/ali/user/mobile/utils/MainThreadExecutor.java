/*
 * Runs a runnable on the main thread.
 */
package com.ali.user.mobile.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程执行，已在主线程时直接执行
 */
public class MainThreadExecutor {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void execute(Runnable runnable) {
        // Calls made on the main thread run synchronously before execute returns; calls from other
        // threads are queued and run later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sHandler.post(runnable);
        }
    }
}
