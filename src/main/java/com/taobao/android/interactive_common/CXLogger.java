package com.taobao.android.interactive_common;

import android.util.Log;

/**
 * The common interactive container's log lines.
 */
public class CXLogger {
    private static final String TAG = "ContentX";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
