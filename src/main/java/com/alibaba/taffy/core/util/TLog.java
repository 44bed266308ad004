/*
 * Passes each log call to android.util.Log when its level is at or above a process-wide minimum;
 * the minimum is a plain static, so it applies to every caller at once. Null messages print as
 * "null".
 */
package com.alibaba.taffy.core.util;

import android.util.Log;

/**
 * 日志工具，只输出不低于当前级别（android.util.Log 的级别值）的日志
 */
public class TLog {
    /**
     * VERBOSE is the lowest Log level, so by default every message is written.
     */
    private static int logLevel = Log.VERBOSE;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static void v(String tag, String msg) {
        // Example: with the level set to Log.WARN, v, d and i print nothing while w and e still
        // do.
        if (logLevel <= Log.VERBOSE) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (logLevel <= Log.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (logLevel <= Log.INFO) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (logLevel <= Log.WARN) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (logLevel <= Log.WARN) {
            Log.w(tag, String.valueOf(msg), tr);
        }
    }

    public static void e(String tag, String msg) {
        if (logLevel <= Log.ERROR) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (logLevel <= Log.ERROR) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }
}
