package com.taobao.ranger.util;

import com.taobao.ranger.RangerEnv;
import com.taobao.ranger3.util.RangerLog;

/**
 * Checks of where code runs; they fail loudly only in DEBUG.
 */
public class TestUtils {

    public static void assertBackgroundThread() {
        if (!BackgroundWorker.isWorkerThread()) {
            String msg = "must run on the background worker, not on " + Thread.currentThread().getName();
            if (RangerEnv.DEBUG) {
                throw new IllegalStateException(msg);
            }
            RangerLog.w(msg);
        }
    }
}
