/*
 * Stand-in for the maker's Dinamic template SDK (com.taobao.android.dinamic): its debug log,
 * written to logcat.
 */
package com.taobao.android.dinamic.log;

import android.util.Log;

public class DinamicLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
