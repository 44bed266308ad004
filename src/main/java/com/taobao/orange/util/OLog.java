package com.taobao.orange.util;

import android.util.Log;

/**
 * Orange log: a message followed by key, value pairs.
 */
public class OLog {

    private static final String PREFIX = "orange.";

    public static void i(String tag, String msg, Object... kv) {
        Log.i(PREFIX + tag, format(msg, kv));
    }

    public static void e(String tag, String msg, Object... kv) {
        Log.e(PREFIX + tag, format(msg, kv));
    }

    public static void e(String tag, String msg, Throwable t, Object... kv) {
        Log.e(PREFIX + tag, format(msg, kv), t);
    }

    private static String format(String msg, Object... kv) {
        StringBuilder sb = new StringBuilder();
        if (msg != null) {
            sb.append(msg);
        }
        if (kv != null) {
            for (int i = 0; i < kv.length; i++) {
                sb.append(i % 2 == 0 ? (sb.length() > 0 ? " " : "") : "=").append(kv[i]);
            }
        }
        return sb.toString();
    }
}
