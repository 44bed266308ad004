/*
 * Stand-in for the security SDK's anti-trojan log (com.taobao.infsword.log.LogUtils): lines go to
 * logcat under the caller's tag.
 */
package com.taobao.infsword.log;

import android.util.Log;

public class LogUtils {

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
