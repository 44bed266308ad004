/*
 * Wraps android.util.Log under the one tag "PopLayer" with printf-style info and error lines; the
 * Track variants prefix each message with "[module][uuid]" so the lines of one pop layer can be
 * followed, and every formatted message goes through format, which never throws.
 */
package com.alibaba.poplayer.utils;

import android.util.Log;

/**
 * PopLayer 日志：format 风格的 info，以及带模块与 uuid 的跟踪日志
 */
public class PopLayerLog {
    public static final String TAG = "PopLayer";

    public static void Logi(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public static void Loge(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void LogiTrack(String module, String uuid, String format, Object... args) {
        Log.i(TAG, "[" + module + "][" + uuid + "]" + format(format, args));
    }

    public static void LogeTrack(String module, String uuid, String format, Object... args) {
        Log.e(TAG, "[" + module + "][" + uuid + "]" + format(format, args));
    }

    public static void dealException(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }

    private static String format(String format, Object... args) {
        // With no arguments the text is logged as is, so a message holding a stray '%' such as
        // "100%" is not parsed, and a null message prints as "null".
        if (format == null || args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            // A pattern that does not fit its arguments, such as "%d" given a String, throws
            // inside String.format; the raw pattern is logged in its place.
            return String.format(format, args);
        } catch (Throwable e) {
            return format;
        }
    }
}
