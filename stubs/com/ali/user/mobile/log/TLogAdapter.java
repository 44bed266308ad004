/*
 * Stand-in for the login SDK's TLog bridge (Ali user SDK, log.TLogAdapter): writes to the
 * Android log.
 */
package com.ali.user.mobile.log;

import android.util.Log;

public class TLogAdapter {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
