/*
 * Forwards login log lines to android.util.Log; String.valueOf turns a null message into the text
 * "null".
 */
package com.taobao.login4android.log;

import android.util.Log;

/**
 * 登录模块日志
 */
public class LoginTLogAdapter {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
