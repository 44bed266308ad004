package com.tmall.android.dai.internal.util;

import android.util.Log;

/**
 * The model engine's log: a debug session id turns on its real-time debug log, whose lines then
 * carry that id.
 */
public class LogUtil {

    private static final String TAG = "DAI";

    private static volatile String sRealtimeDebugId;

    public static void enableRealtimeDebug(String debugId) {
        sRealtimeDebugId = debugId;
        Log.i(TAG, "realtime debug on: " + debugId);
    }

    /** the id of the real-time debug session, or null when it is off */
    public static String getRealtimeDebugId() {
        return sRealtimeDebugId;
    }
}
