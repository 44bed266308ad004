/*
 * Stand-in for the Mozart audio SDK's logger (com.taobao.android.mozart.utils.MLoger): an info
 * line goes to logcat.
 */
package com.taobao.android.mozart.utils;

import android.util.Log;

public class MLoger {
    private static final String TAG = "Mozart";

    public static void logi(String msg) {
        Log.i(TAG, msg);
    }
}
