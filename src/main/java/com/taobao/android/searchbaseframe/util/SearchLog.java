package com.taobao.android.searchbaseframe.util;

import android.util.Log;

/**
 * The search frame's log.
 */
public class SearchLog {
    private static final String PREFIX = "SF.";

    /** A debug line of a core's log (SCore.Log puts the core's name before the tag). */
    public void d(String tag, String msg) {
        logD(tag, msg);
    }

    public static void logD(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void logE(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void logE(String tag, String msg, Throwable t) {
        Log.e(PREFIX + tag, String.valueOf(msg), t);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg, Throwable t) {
        Log.e(PREFIX + tag, String.valueOf(msg), t);
    }
}
