/*
 * Debug-only logging helper. print(Object, String) first checks ConfigUtils.isApkDebugable(), then
 * passes the message to debug() and to a toast shown through ViewUtils. The tag is the caller's
 * simple class name.
 */
package com.taobao.weapp.utils;

public class LogUtils {
    public static final String DEFAULT_TAG = "WE_APP_SDK";

    public static void print(String log) {
    }

    public static void print(Object obj, String log) {
        if (ConfigUtils.isApkDebugable()) {
            // A null obj gets the same literal as DEFAULT_TAG.
            String tag = obj != null ? obj.getClass().getSimpleName() : "WE_APP_SDK";
            debug(tag, log);
            warningToast(tag + log);
        }
    }

    public static void info(String tag, String log) {
    }

    public static void error(String tag, String log) {
    }

    public static void debug(String tag, String... log) {
    }

    public static void printStackTrace(Exception e) {
    }

    private static void warningToast(String txt) {
        if (ConfigUtils.isApkDebugable()) {
            ViewUtils.showToast(txt);
        }
    }

    /**
     * Concatenates the arguments and skips null entries, so connectStr("a", null, "b") is "ab". A
     * null array gives the empty string.
     */
    protected static String connectStr(String... strs) {
        if (strs == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (String temp : strs) {
            if (temp != null) {
                sb.append(temp);
            }
        }
        return sb.toString();
    }
}
