package com.taobao.android.searchbaseframe.util;

/**
 * A runnable whose work, runSafe, may throw: what it throws is logged and goes no further, so a
 * posted task that breaks does not take the handler's thread down.
 */
public abstract class SafeRunnable implements Runnable {

    @Override
    public final void run() {
        try {
            runSafe();
        } catch (Throwable t) {
            SearchLog.logError("SafeRunnable", "task failed", t);
        }
    }

    public abstract void runSafe();
}
