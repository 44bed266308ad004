package com.taobao.gateway.track;

import android.util.Log;

/**
 * Log of the gateway and the pages it feeds, prefixed so it can be told apart in logcat.
 */
public class LogTrack {

    private static final String PREFIX = "gateway.";

    /** Set while logging is switched off; read again on each isDegrade call. */
    private static volatile boolean sDegrade = Boolean.getBoolean("gateway.logtrack.degrade");

    public static boolean isDegrade() {
        sDegrade = Boolean.getBoolean("gateway.logtrack.degrade");
        return sDegrade;
    }

    public static void logi(String tag, String msg) {
        if (!sDegrade) {
            Log.i(PREFIX + tag, msg);
        }
    }

    public static void loge(String tag, String msg) {
        if (!sDegrade) {
            Log.e(PREFIX + tag, msg);
        }
    }

    public static void loge(String tag, String msg, Throwable e) {
        if (!sDegrade) {
            Log.e(PREFIX + tag, msg, e);
        }
    }
}
