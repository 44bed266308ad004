/*
 * Stand-in for the ACCS channel SDK's logger (com.taobao.accs.utl.ALog): writes to logcat, the
 * message followed by its key/value arguments and, for errors, the throwable.
 */
package com.taobao.accs.utl;

import android.util.Log;

public class ALog {
    /** The levels a caller asks about before it builds a costly message. */
    public enum Level {
        V(Log.VERBOSE), D(Log.DEBUG), I(Log.INFO), W(Log.WARN), E(Log.ERROR);

        final int priority;

        Level(int priority) {
            this.priority = priority;
        }
    }

    /** Whether logcat prints the level under the channel's tag. */
    public static boolean isPrintLog(Level level) {
        return Log.isLoggable("ACCS", level.priority);
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, join(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, join(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(tag, join(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, join(msg, args));
    }

    public static void e(String tag, String msg, Throwable tr, Object... args) {
        Log.e(tag, join(msg, args), tr);
    }

    private static String join(String msg, Object... args) {
        StringBuilder sb = new StringBuilder(String.valueOf(msg));
        for (Object arg : args) {
            sb.append(' ').append(arg);
        }
        return sb.toString();
    }
}
