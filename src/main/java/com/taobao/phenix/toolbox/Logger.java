/*
 * Formats a message from a format string and its arguments, then writes it to the Android log
 * under the given tag at debug, info, warning or error level.
 */
package com.taobao.phenix.toolbox;

import android.util.Log;

/**
 * Phenix's log: a tag and a format string with its arguments.
 */
public class Logger {

    public static void d(String tag, String format, Object... args) {
        // Debug lines are formatted and written only when the tag is loggable at DEBUG, so a
        // disabled debug call does no formatting.
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, format(format, args));
        }
    }

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    private static String format(String format, Object... args) {
        // With no arguments the format string is returned as is, and null becomes "null", so a
        // lone '%' in a plain message cannot throw.
        if (args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(format, args);
        } catch (Exception e) {
            return String.valueOf(format);
        }
    }
}
