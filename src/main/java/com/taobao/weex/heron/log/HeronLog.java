/*
 * Writes error messages, with or without a throwable, to the Android log under the tag "Heron",
 * but only while the static flag is true, which it is from the start.
 */
package com.taobao.weex.heron.log;

import android.util.Log;

public class HeronLog {
    private static boolean mLogOpen = true;

    public static void error(String msg, Throwable throwable) {
        if (mLogOpen) {
            Log.e("Heron", msg, throwable);
        }
    }

    public static void error(String msg) {
        if (mLogOpen) {
            Log.e("Heron", msg);
        }
    }
}
