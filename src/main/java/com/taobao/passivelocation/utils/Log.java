/*
 * Thin static wrappers that pass each tag, message and optional throwable straight to
 * android.util.Log at the same level, d, i, w or e.
 */
package com.taobao.passivelocation.utils;

/**
 * The location module's log: each entry goes to logcat under the caller's tag.
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    /**
     * android.util.Log appends the throwable's stack trace to the entry.
     */
    public static void w(String tag, String msg, Throwable tr) {
        android.util.Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, msg, tr);
    }
}
