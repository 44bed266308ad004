/*
 * Installs, on the calling thread only, a handler that reports any uncaught throwable through
 * LogAgent.
 */
package com.alipay.android.app.monitor;

import com.alipay.android.app.util.LogAgent;

/**
 * 后台任务线程未捕获的异常记入日志
 */
class MonitorException {

    static void setUncaughtExceptionHandler() {
        // Only the current thread is affected, so each thread that should be covered must call
        // this itself.
        Thread.currentThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                LogAgent.UC_JJ_11(ex, true);
            }
        });
    }
}
