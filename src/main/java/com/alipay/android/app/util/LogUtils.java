/*
 * Thin wrappers over android.util.Log at verbose, debug, info and warn levels, with msp as the tag
 * when none is passed.
 */
package com.alipay.android.app.util;

import android.util.Log;

/**
 * 收银台日志：带或不带tag的各级日志、耗时打点和异常堆栈，tag缺省为msp
 */
public class LogUtils {
    private static final String TAG = "msp";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * 带当前时间的耗时打点
     */
    public static void time(String msg) {
        // Appends the current epoch milliseconds, so subtracting two marks gives the elapsed time.
        Log.d(TAG, msg + " time:" + System.currentTimeMillis());
    }

    public static void printExceptionStackTrace(Throwable t) {
        // A null throwable logs nothing; otherwise the full stack trace goes out at warn level.
        if (t != null) {
            Log.w(TAG, Log.getStackTraceString(t));
        }
    }
}
