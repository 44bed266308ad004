/*
 * Thin wrappers over android.util.Log: one logs a warning with its throwable, the other returns a
 * throwable's stack trace as text.
 */
package com.alibaba.android.prefetchx;

import android.util.Log;

/**
 * PrefetchX 的日志
 */
public class PFLog {

    public static void w(String tag, String msg, Throwable e) {
        Log.w(tag, msg, e);
    }

    public static String getStackTrace(Throwable e) {
        return Log.getStackTraceString(e);
    }
}
