/*
 * Times one traced span at a time: traceBegin records a tag and start time, and traceEnd logs
 * elapsed milliseconds only if its tag matches the last begun one.
 */
package com.ali.telescope.util;

import android.taobao.util.TelescopeLog;

public class TimeUtils {

    static String sTag = "null";
    static long sBegin = getTime();

    public static long getTime() {
        return System.currentTimeMillis();
    }

    public static void traceBegin(String tag) {
        sTag = tag;
        sBegin = getTime();
    }

    public static void traceEnd(String tag) {
        if (sTag.equals(tag)) {
            TelescopeLog.log(sTag, "time cost of " + tag + "is:" + (getTime() - sBegin));
        }
    }
}
