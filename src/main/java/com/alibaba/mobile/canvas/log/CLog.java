/*
 * Logs through android.util.Log. The tag-taking methods accept any object: a Throwable is logged
 * as its full stack trace, and anything else through String.valueOf, so null logs as "null".
 */
package com.alibaba.mobile.canvas.log;

import android.util.Log;

/**
 * 画布日志，异常带堆栈输出
 */
public class CLog {
    private static final String TAG = "Canvas";

    private static String text(Object msg) {
        return msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, text(msg));
    }

    public static void w(String tag, Object msg) {
        Log.w(tag, text(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, text(msg));
    }
}
