/*
 * Logs sound messages at debug level under the caller's tag; a null message logs as "null".
 */
package com.alibaba.coin.module;

import android.util.Log;

/**
 * The sound broadcaster's log.
 */
final class SoundLogger {

    private SoundLogger() {
    }

    static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
