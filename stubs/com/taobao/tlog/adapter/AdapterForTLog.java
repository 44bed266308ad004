/*
 * Stand-in for the TLog SDK adapter (com.taobao.tlog.adapter.AdapterForTLog): the remote-pullable
 * file log. Here lines go to logcat; the level name (V, D, I, W, E) is the system property
 * "tlog.level", D when unset.
 */
package com.taobao.tlog.adapter;

import android.util.Log;

public class AdapterForTLog {

    public static String getLogLevel() {
        return System.getProperty("tlog.level", "D");
    }

    public static void logd(String tag, String... content) {
        Log.d(tag, join(content));
    }

    public static void logi(String tag, String... content) {
        Log.i(tag, join(content));
    }

    public static void logw(String tag, String... content) {
        Log.w(tag, join(content));
    }

    public static void logw(String tag, String content, Throwable throwable) {
        Log.w(tag, String.valueOf(content), throwable);
    }

    public static void loge(String tag, String... content) {
        Log.e(tag, join(content));
    }

    public static void loge(String tag, String content, Throwable throwable) {
        Log.e(tag, String.valueOf(content), throwable);
    }

    private static String join(String... content) {
        StringBuilder sb = new StringBuilder();
        if (content != null) {
            for (String c : content) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
