/*
 * Stand-in for the UT A/B test SDK (com.alibaba.ut.abtest): the variations of an experiment come
 * from the folder that the system property "utabtest.dir" names, one JSON object of variation
 * names and values per experiment in <dir>/<component>/<module>.json. Without such a file the
 * experiment has no variations, as when the SDK has no experiment for the user.
 */
package com.alibaba.ut.abtest.internal.util;

import android.util.Log;

public class LogUtils {

    public static void logD(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logE(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
