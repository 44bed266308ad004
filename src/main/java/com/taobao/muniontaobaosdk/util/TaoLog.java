package com.taobao.muniontaobaosdk.util;

import android.util.Log;

/**
 * The ad SDK's log lines, to logcat.
 */
public class TaoLog {
    public static void Logd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void Loge(String tag, String msg) {
        Log.e(tag, msg);
    }
}
