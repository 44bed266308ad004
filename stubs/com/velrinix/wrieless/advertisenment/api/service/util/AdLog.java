package com.velrinix.wrieless.advertisenment.api.service.util;

import android.util.Log;

/**
 * Stand-in for the ad SDK's logger (ads are not rebuilt): writes to logcat under "AdSdk".
 */
public final class AdLog {

    private static final String TAG = "AdSdk";

    private AdLog() {
    }

    public static void debug(String where, String msg) {
        Log.d(TAG, where + " " + msg);
    }

    public static void warn(String where, String msg) {
        Log.w(TAG, where + " " + msg);
    }

    public static void error(String where, String msg, Throwable e) {
        Log.e(TAG, where + " " + msg, e);
    }
}
