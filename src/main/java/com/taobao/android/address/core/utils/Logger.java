/*
 * Thin wrappers over android.util.Log. String.valueOf turns a null message into the text "null"
 * before it is logged.
 */
package com.taobao.android.address.core.utils;

import android.util.Log;

/**
 * Log output of the address module.
 */
public class Logger {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
