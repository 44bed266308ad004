/*
 * Stand-in for the Motu crash report SDK's direct analytics sender
 * (com.alibaba.motu.crashreporter.utrestapi.UTRestReq): sends one UT log (page, event id, args)
 * over REST. Nothing is uploaded here: the log goes to logcat and the send reports failure.
 */
package com.alibaba.motu.crashreporter.utrestapi;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class UTRestReq {
    private static final String TAG = "UTRestReq";

    public static boolean sendLog(Context context, long timestamp, String page, int eventId,
                                  Object arg1, Object arg2, Object arg3, Map<String, String> args) {
        Log.i(TAG, page + " " + eventId + " " + arg1 + "," + arg2 + "," + arg3 + " " + args);
        return false;
    }
}
