/*
 * Thin wrappers over android.util.Log: the untagged methods use the "PHA" tag at info, error or
 * debug level, the tagged ones take the caller's tag, and logInfo and logDebug only forward.
 */
package com.taobao.pha.core.utils;

import android.util.Log;

/**
 * The PHA container's log lines, under the tag "PHA" unless a tag is given.
 */
public class PHALog {

    private static final String TAG = "PHA";

    public static void info(String message) {
        // String.valueOf turns a null message into the text "null".
        Log.i(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void logInfo(String message) {
        info(message);
    }

    public static void logDebug(String message) {
        debug(message);
    }
}
