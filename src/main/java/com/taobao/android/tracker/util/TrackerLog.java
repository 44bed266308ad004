/*
 * Writes debug lines under one fixed tag; String.valueOf turns a null message into "null".
 */
package com.taobao.android.tracker.util;

import android.util.Log;

/**
 * The tracker's debug log.
 */
public class TrackerLog {

    private static final String TAG = "DynamicTracker";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
