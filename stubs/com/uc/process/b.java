/*
 * Stand-in for the browser engine's process log helper under its shipped short name
 * (com.uc.process.b): a writes a line to logcat, at the given level (android.util.Log's levels)
 * or at debug level, with printf-style arguments or a caught error.
 */
package com.uc.process;

import android.util.Log;

import java.util.Locale;

public final class b {

    private b() {
    }

    public static void a(int level, String tag, String msg, Throwable t) {
        Log.println(level, tag, msg + '\n' + Log.getStackTraceString(t));
    }

    public static void a(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public static void a(String tag, String format, Object... args) {
        Log.d(tag, String.format(Locale.US, format, args));
    }
}
