/*
 * Stand-in for the ARTC call engine's log (com.taobao.artc.utils.ArtcLog): errors go to the
 * Android log when printing is on.
 */
package com.taobao.artc.utils;

import android.util.Log;

public class ArtcLog {

    private static boolean sPrintLog;
    private static boolean sUseTlog;

    public static void setPrintLog(boolean printLog) {
        sPrintLog = printLog;
    }

    public static void setUseTlog(boolean useTlog) {
        sUseTlog = useTlog;
    }

    public static void e(String tag, String msg, Throwable e) {
        if (sPrintLog) {
            Log.e(tag, msg, e);
        }
    }
}
