/*
 * Stand-in for the Alipay cashier SDK's log helper (com.alipay.android.msp.utils.LogUtil):
 * records go to android.util.Log under the given tag.
 */
package com.alipay.android.msp.utils;

import android.util.Log;

public class LogUtil {

    public static void record(int level, String tag, String... msgs) {
        StringBuilder sb = new StringBuilder();
        for (String msg : msgs) {
            sb.append(msg).append(' ');
        }
        Log.println(level >= 8 ? Log.WARN : Log.DEBUG, "msp." + tag, sb.toString().trim());
    }

    public static void printExceptionStackTrace(Throwable t) {
        Log.w("msp", t);
    }
}
