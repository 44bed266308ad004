package com.cyrarex.feimagesearch.util;

import android.os.Handler;
import android.os.Looper;

import com.cyrarex.feimagesearch.adapter.LogUtil;

/** Hands tasks to the main thread; the name is the caller's, for the log. */
public class ThreadDispatcher {
    private static final Handler sUiHandler = new Handler(Looper.getMainLooper());

    /** Runs at once when called on the main thread, else posts. */
    public static void runInUiThread(String name, Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            LogUtil.df("ThreadDispatcher", "post %s", name);
            sUiHandler.post(runnable);
        }
    }

    /** Posts after the delay, dropping any earlier post of the same task that hasn't run. */
    public static void runInUiThreadSingleDelayed(String name, Runnable runnable, long delayMillis) {
        sUiHandler.removeCallbacks(runnable);
        LogUtil.df("ThreadDispatcher", "post %s in %d ms", name, delayMillis);
        sUiHandler.postDelayed(runnable, delayMillis);
    }

    public static void removeInUiThread(Runnable runnable) {
        sUiHandler.removeCallbacks(runnable);
    }
}
