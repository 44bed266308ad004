/*
 * Logs under the tag HTao. Only the e methods write through android.util.Log; d, w and i return
 * without output.
 */
package com.taobao.htao.android.homepage.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "HTao";

    public static void d(String sMessage) {
    }

    public static void w(String sMessage, Throwable tr) {
    }

    public static void i(String sMessage) {
    }

    public static void e(String sMessage) {
        Log.e(TAG, sMessage);
    }

    public static void e(String sMessage, Throwable tr) {
        Log.e(TAG, sMessage, tr);
    }

}
