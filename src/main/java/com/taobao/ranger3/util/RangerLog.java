/*
 * Formats a message with its arguments, prints it to logcat under one tag and keeps a timestamped
 * copy in a shared list capped at the newest MAX_LOGS entries. Every public logging method goes
 * through log, which also posts the one registered change callback to the main thread. The toast
 * forms then pass the same formatted text to toast. The list, the callback slot and the
 * main-thread handler are static and shared by all callers.
 */
package com.taobao.ranger3.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.taobao.ranger.RangerEnv;
import com.taobao.ranger.util.IOUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Ranger's log: goes to logcat and, for the console, into a list of the latest entries. The
 * toast forms also show the message on screen in DEBUG.
 */
public class RangerLog {

    private static final String TAG = "Ranger";
    private static final int MAX_LOGS = 500;

    /**
     * Synchronized because log may add and trim while the console reads or clears it; iterating
     * the list from getLogInfoList still needs a lock on it, as for any
     * Collections.synchronizedList.
     */
    private static final List<LogInfo> sLogs = Collections.synchronizedList(new ArrayList<LogInfo>());
    private static final Handler sMain = new Handler(Looper.getMainLooper());
    /**
     * Holds one callback: registering replaces the previous one and unregistering clears it.
     */
    private static volatile LogChangeCallback sCallback;

    public static class LogInfo {
        public String time;
        public String log;
        public int level;
    }

    public interface LogChangeCallback {
        void onChange();
    }

    public static List<LogInfo> getLogInfoList() {
        return sLogs;
    }

    public static void clearLogs() {
        sLogs.clear();
    }

    public static void registerLogChangeCallback(LogChangeCallback callback) {
        sCallback = callback;
    }

    public static void unRegisterLogChangeCallback() {
        sCallback = null;
    }

    public static void v(String msg, Object... args) {
        log(Log.VERBOSE, msg, args);
    }

    public static void d(String msg, Object... args) {
        log(Log.DEBUG, msg, args);
    }

    public static void i(String msg, Object... args) {
        log(Log.INFO, msg, args);
    }

    public static void w(String msg, Object... args) {
        log(Log.WARN, msg, args);
    }

    public static void e(String msg, Object... args) {
        log(Log.ERROR, msg, args);
    }

    public static void dToast(String msg, Object... args) {
        toast(log(Log.DEBUG, msg, args));
    }

    public static void iToast(String msg, Object... args) {
        toast(log(Log.INFO, msg, args));
    }

    public static void wToast(String msg, Object... args) {
        toast(log(Log.WARN, msg, args));
    }

    public static void eToast(String msg, Object... args) {
        toast(log(Log.ERROR, msg, args));
    }

    private static String format(String msg, Object... args) {
        // Without arguments the message is returned as is, and a null message becomes the text
        // "null".
        if (args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        // Only a message with a format sign goes to String.format; if format and arguments don't
        // fit and it throws, the arguments are appended instead. For example ("load %s", "a")
        // gives "load a", while ("failed", ex) gives "failed", a space and the stack trace of ex.
        if (msg != null && msg.contains("%")) {
            try {
                return String.format(msg, args);
            } catch (Exception ignored) {
            }
        }
        StringBuilder sb = new StringBuilder(String.valueOf(msg));
        for (Object arg : args) {
            sb.append(' ').append(arg instanceof Throwable ? IOUtils.getStacktrace((Throwable) arg) : arg);
        }
        return sb.toString();
    }

    private static String log(int level, String msg, Object... args) {
        String text = format(msg, args);
        Log.println(level, TAG, text);
        LogInfo info = new LogInfo();
        // A fresh formatter on each call, since a SimpleDateFormat instance is not thread-safe.
        info.time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
        info.log = text;
        info.level = level;
        sLogs.add(info);
        while (sLogs.size() > MAX_LOGS) {
            sLogs.remove(0);
        }
        // Read once into a local so the posted runnable calls the callback seen here, even if it
        // is unregistered before the post runs.
        final LogChangeCallback callback = sCallback;
        if (callback != null) {
            sMain.post(new Runnable() {
                @Override
                public void run() {
                    callback.onChange();
                }
            });
        }
        return text;
    }

    private static void toast(final String text) {
        // Shows nothing unless DEBUG is set, getCompat() returns non-null and a global context
        // exists; the text has been logged either way.
        if (!RangerEnv.DEBUG || RangerEnv.getCompat() == null) {
            return;
        }
        final Context context = RangerEnv.getGlobalContext();
        if (context == null) {
            return;
        }
        // Posted to the main looper so a toast can come from a logging call made on any thread.
        sMain.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
