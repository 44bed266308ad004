package com.taobao.tao.recommend2.util;

import android.util.Log;

/**
 * The recommendation module's log (tag "Recommend", or the given tag): a message, optionally with
 * the exception that goes with it; dLine marks a separator line.
 */
public class RLog {

    private static final String TAG = "Recommend";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String msg, Throwable e) {
        Log.d(TAG, msg, e);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    public static void dLine() {
        Log.d(TAG, "----------------------------------------");
    }
}
