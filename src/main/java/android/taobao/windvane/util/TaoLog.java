/*
 * Routes WindVane log calls either to an injected ILog or to android.util.Log. The state is two
 * static fields, impl and logOpen, set by setImpl and setLogSwitcher.
 */
package android.taobao.windvane.util;

import android.taobao.windvane.util.log.ILog;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * WindVane 日志，开关关闭时只输出 warn 以上级别；注入了 ILog 时交给它，按它启用的级别输出
 */
public class TaoLog {
    /** 级别名（V、D、I、W、E）到级别值 */
    public static final Map<String, Integer> LogLevel = new HashMap<String, Integer>();

    static {
        // Values are android.util.Log constants; for example, "W" maps to Log.WARN, so a level
        // name can be turned into the value that ILog.isLogLevelEnabled expects.
        LogLevel.put("V", Log.VERBOSE);
        LogLevel.put("D", Log.DEBUG);
        LogLevel.put("I", Log.INFO);
        LogLevel.put("W", Log.WARN);
        LogLevel.put("E", Log.ERROR);
    }

    private static boolean logOpen = false;
    /**
     * Once impl is set it takes over every level, and logOpen is no longer read.
     */
    private static ILog impl;

    public static void setImpl(ILog log) {
        impl = log;
    }

    public static void setLogSwitcher(boolean open) {
        logOpen = open;
    }

    public static boolean getLogStatus() {
        return logOpen;
    }

    public static void v(String tag, String msg) {
        if (impl != null) {
            if (impl.isLogLevelEnabled(Log.VERBOSE)) {
                impl.v(tag, msg);
            }
        } else if (logOpen) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (impl != null) {
            if (impl.isLogLevelEnabled(Log.DEBUG)) {
                impl.d(tag, msg);
            }
        } else if (logOpen) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (impl != null) {
            if (impl.isLogLevelEnabled(Log.INFO)) {
                impl.i(tag, msg);
            }
        } else if (logOpen) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (impl != null) {
            if (impl.isLogLevelEnabled(Log.WARN)) {
                impl.w(tag, msg);
            }
            // With impl set, the level filter is impl's alone; a disabled warning is dropped, not
            // sent to android.util.Log.
            return;
        }
        // When no impl is set, warnings and errors reach android.util.Log regardless of logOpen.
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (impl != null) {
            if (impl.isLogLevelEnabled(Log.ERROR)) {
                impl.e(tag, msg);
            }
            return;
        }
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (impl != null) {
            if (impl.isLogLevelEnabled(Log.ERROR)) {
                impl.e(tag, msg, tr);
            }
            return;
        }
        Log.e(tag, msg, tr);
    }
}
