/*
 * Logs through android.util.Log under tags prefixed "orange.", formatting the message and the
 * trailing values as space-separated key=value pairs.
 */
package com.taobao.orange.util;

import android.util.Log;

/**
 * Log of the config center: the message, then key/value pairs ("k=v"); a Throwable among the
 * values is logged with its stack.
 */
public class OLog {

    private static final String PREFIX = "orange.";

    public static void i(String tag, String msg, Object... kvs) {
        Log.i(PREFIX + tag, format(msg, kvs));
    }

    public static void e(String tag, String msg, Object... kvs) {
        Throwable t = null;
        if (kvs != null) {
            // There is no break, so with more than one Throwable the last one is logged.
            for (Object o : kvs) {
                if (o instanceof Throwable) {
                    t = (Throwable) o;
                }
            }
        }
        Log.e(PREFIX + tag, format(msg, kvs), t);
    }

    private static String format(String msg, Object... kvs) {
        StringBuilder sb = new StringBuilder();
        if (msg != null) {
            sb.append(msg);
        }
        if (kvs != null) {
            for (int i = 0; i < kvs.length; i++) {
                if (kvs[i] instanceof Throwable) {
                    continue;
                }
                // Even positions start a pair with a space and odd ones add "=value": ("key",
                // "k1", e) gives "msg key=k1". Skipped Throwables still count toward the position.
                sb.append(i % 2 == 0 ? " " : "=").append(kvs[i]);
            }
        }
        return sb.toString();
    }
}
