/*
 * Logging helpers that put the caller's tag in front of the message; error logs go out under the
 * shared wopcsdk tag.
 */
package com.taobao.wopccore.utils;

import android.util.Log;

public class LogUtils {
    public static final String WOPC_TAG = "wopcsdk";

    public static void e(String tag, String errorMsg, Throwable e) {
        String msg = tag + " " + errorMsg;
        Log.e(WOPC_TAG, msg, e);
    }


    public static void d(String tag, String debugMsg) {
        String logMsg = tag + " " + debugMsg;
    }
}
