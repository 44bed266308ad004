package com.taobao.android.shake.util;

import com.taobao.tao.log.TLog;

/**
 * Error log of the shake module.
 */
public class ShakeLogger {
    private static final String TAG = "Shake";

    public static void logE(String msg) {
        TLog.loge(TAG, msg);
    }

    /** Errors of the media recognisers (sound wave, watermark). */
    public static void mmLogE(String msg) {
        TLog.loge(TAG + ".mm", msg);
    }
}
