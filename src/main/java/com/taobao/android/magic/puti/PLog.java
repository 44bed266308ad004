/*
 * String.valueOf passes a null message on as the text "null".
 */
package com.taobao.android.magic.puti;

import android.util.Log;

/** Log of the puti binder. */
class PLog {

    private static final String TAG = "Puti";

    static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    static void e(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }
}
