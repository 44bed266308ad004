package com.cyrarex.feimagesearch.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** Runs tasks on the main thread after a delay; the name tells a task's failure apart in the log. */
public class TaskScheduler {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void schedule(final String name, final TaskCallback callback, long delayMillis) {
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.execute();
                } catch (RuntimeException e) {
                    Log.e("TaskScheduler", "task " + name + " failed", e);
                }
            }
        }, delayMillis);
    }
}
