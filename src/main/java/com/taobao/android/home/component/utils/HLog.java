/*
 * Each of the four level methods joins the non-Throwable arguments into one message and hands the
 * first Throwable, if any, to android.util.Log at the same level. join and throwableOf walk the
 * same varargs array separately, so argument order sets the text and which Throwable is logged.
 */
package com.taobao.android.home.component.utils;

import android.util.Log;

/**
 * The home page's log: the pieces of a message are joined; a Throwable among them is logged
 * with its stack trace.
 */
public class HLog {

    public static void d(String tag, Object... msgs) {
        Log.d(tag, join(msgs), throwableOf(msgs));
    }

    public static void i(String tag, Object... msgs) {
        Log.i(tag, join(msgs), throwableOf(msgs));
    }

    public static void w(String tag, Object... msgs) {
        Log.w(tag, join(msgs), throwableOf(msgs));
    }

    public static void e(String tag, Object... msgs) {
        Log.e(tag, join(msgs), throwableOf(msgs));
    }

    private static String join(Object[] msgs) {
        StringBuilder sb = new StringBuilder();
        if (msgs != null) {
            for (Object msg : msgs) {
                // Throwables are left out of the text so they show only as the stack trace; a null
                // argument appends "null".
                if (!(msg instanceof Throwable)) {
                    sb.append(msg);
                }
            }
        }
        return sb.toString();
    }

    private static Throwable throwableOf(Object[] msgs) {
        if (msgs != null) {
            for (Object msg : msgs) {
                if (msg instanceof Throwable) {
                    // Only the first Throwable is logged, and any later ones are dropped from both
                    // the text and the trace.
                    return (Throwable) msg;
                }
            }
        }
        return null;
    }
}
