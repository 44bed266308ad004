package android.taobao.windvane.util;

import android.util.Log;

/**
 * WindVane 日志，开关关闭时只输出 warn 以上级别
 */
public class TaoLog {
    private static boolean logOpen = false;

    public static void setLogSwitcher(boolean open) {
        logOpen = open;
    }

    public static boolean getLogStatus() {
        return logOpen;
    }

    public static void v(String tag, String msg) {
        if (logOpen) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (logOpen) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (logOpen) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
