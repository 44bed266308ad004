/*
 * Stand-in for the Motu crash report SDK (com.alibaba.motu.crashreporter.MotuCrashReporter): it
 * catches the uncaught crashes of the process, hands each to the crash hook that the app set, and
 * then to the handler that was there before (the system's, which ends the process). Nothing is
 * uploaded: the report, with the hook's data, goes to logcat.
 */
package com.alibaba.motu.crashreporter;

import android.util.Log;

import java.util.Map;

public class MotuCrashReporter {
    private static final String TAG = "MotuCrashReporter";
    private static final MotuCrashReporter INSTANCE = new MotuCrashReporter();

    private volatile IUTCrashCaughtListener crashCaughtListener;
    private boolean installed;
    private final Map<String, String> headerInfo = new java.util.LinkedHashMap<String, String>();

    public synchronized void setTTid(String ttid) {
        headerInfo.put("ttid", ttid);
    }

    public synchronized void setAppVersion(String appVersion) {
        headerInfo.put("appVersion", appVersion);
    }

    public synchronized void setUserNick(String userNick) {
        headerInfo.put("userNick", userNick);
    }

    /** An entry that goes with every report. */
    public synchronized void addNativeHeaderInfo(String key, String value) {
        headerInfo.put(key, value);
    }

    public static MotuCrashReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void setCrashCaughtListener(IUTCrashCaughtListener listener) {
        crashCaughtListener = listener;
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Map<String, Object> data = null;
                try {
                    IUTCrashCaughtListener hook = crashCaughtListener;
                    data = hook == null ? null : hook.onCrashCaught(t, e);
                } catch (Throwable ignore) {
                }
                Log.e(TAG, "crash in " + t.getName() + " " + headerInfo + (data == null || data.isEmpty() ? "" : " " + data), e);
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }
}
