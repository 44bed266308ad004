package com.taobao.mafia.sdk.fetcher.utils;

import android.util.Log;

/**
 * Log of the mafia engine and its fetchers.
 */
public class MLog {

    private static final String TAG = "Mafia";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
