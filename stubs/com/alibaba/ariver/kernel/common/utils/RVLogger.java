// Stand-in for the mini app engine's logger (com.alibaba.ariver.kernel.common.utils.RVLogger): writes to android.util.Log; called members only.
package com.alibaba.ariver.kernel.common.utils;

import android.util.Log;

public class RVLogger {
    private static final String TAG = "AriverKernel";

    public static String makeLogTag(String name) {
        return "Ariver:" + name;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String tag, Throwable t) {
        Log.w(tag, "", t);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, "", t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void printPerformanceLog(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
