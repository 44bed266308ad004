/*
 * Stand-in for com.taobao.tao.log.TLog of the maker's TLog logging SDK (its remote log
 * upload service is not part of the program). Writes every line to android.util.Log.
 */
package com.taobao.tao.log;

import android.util.Log;

public class TLog {

    private static int sLogLevel = Log.VERBOSE;

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    private static void print(int level, String tag, String msg) {
        if (level >= sLogLevel) {
            Log.println(level, tag == null ? "TLog" : tag, String.valueOf(msg));
        }
    }

    private static String join(String... msgs) {
        if (msgs == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (String m : msgs) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(m);
        }
        return sb.toString();
    }

    public static void v(String tag, String msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        print(Log.WARN, tag, msg + '\n' + Log.getStackTraceString(t));
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        print(Log.ERROR, tag, msg + '\n' + Log.getStackTraceString(t));
    }

    public static void logv(String tag, String... msgs) {
        print(Log.VERBOSE, tag, join(msgs));
    }

    public static void logd(String tag, String... msgs) {
        print(Log.DEBUG, tag, join(msgs));
    }

    public static void logi(String tag, String... msgs) {
        print(Log.INFO, tag, join(msgs));
    }

    public static void logw(String tag, String... msgs) {
        print(Log.WARN, tag, join(msgs));
    }

    public static void logw(String tag, String msg, Throwable t) {
        print(Log.WARN, tag, msg + '\n' + Log.getStackTraceString(t));
    }

    public static void loge(String tag, String... msgs) {
        print(Log.ERROR, tag, join(msgs));
    }

    public static void loge(String tag, String msg, Throwable t) {
        print(Log.ERROR, tag, msg + '\n' + Log.getStackTraceString(t));
    }
}
