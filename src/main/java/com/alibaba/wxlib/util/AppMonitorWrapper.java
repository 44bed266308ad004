/*
 * Static front for AppMonitor counters, alarms and stats, gated by one process-wide flag; once the
 * flag is off, every commit here is skipped. The WithNetStatus variants fill the argument slot
 * with "net_ok" or "net_unavailable" from SysUtil and then delegate. statCommit builds dimension
 * and measure sets from parallel string arrays. A lazily created handler thread is offered so
 * callers can run monitoring work off their own thread.
 */
package com.alibaba.wxlib.util;

import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

/**
 * 对AppMonitor埋点的封装；WithNetStatus 的接口把当前网络状态作为参数一并提交
 */
public class AppMonitorWrapper {

    /**
     * True until enableNoStatsAppMonitor is called; no method here sets it back.
     */
    private static boolean sEnable = true;
    private static Handler sMonitorHandler;

    /**
     * 不再提交统计埋点
     */
    public static void enableNoStatsAppMonitor() {
        sEnable = false;
    }

    /**
     * Creates and starts its HandlerThread on the first call; synchronized so that only one thread
     * is ever started.
     */
    public static synchronized Handler getMonitorHandler() {
        if (sMonitorHandler == null) {
            HandlerThread thread = new HandlerThread("AppMonitorWrapper");
            thread.start();
            sMonitorHandler = new Handler(thread.getLooper());
        }
        return sMonitorHandler;
    }

    /**
     * Evaluated at call time, so each commit records the network state at the moment it is made.
     */
    private static String netStatus() {
        return SysUtil.isNetworkAvailable() ? "net_ok" : "net_unavailable";
    }

    /**
     * Dropped silently while commits are disabled.
     */
    public static void counterCommit(String module, String point, double value) {
        if (sEnable) {
            AppMonitor.Counter.commit(module, point, value);
        }
    }

    public static void counterCommit(String module, String point, String arg, double value) {
        if (sEnable) {
            AppMonitor.Counter.commit(module, point, arg, value);
        }
    }

    /**
     * E.g. a call with value 1 while offline commits the arg "net_unavailable" with value 1.
     */
    public static void counterCommitWithNetStatus(String module, String point, double value) {
        counterCommit(module, point, netStatus(), value);
    }

    public static void alarmCommitSuccess(String module, String point) {
        if (sEnable) {
            AppMonitor.Alarm.commitSuccess(module, point);
        }
    }

    public static void alarmCommitSuccess(String module, String point, String arg) {
        if (sEnable) {
            AppMonitor.Alarm.commitSuccess(module, point, arg);
        }
    }

    public static void alarmCommitSuccessWithNetStatus(String module, String point) {
        alarmCommitSuccess(module, point, netStatus());
    }

    public static void alarmCommitFail(String module, String point, String errorCode, String errorMsg) {
        if (sEnable) {
            AppMonitor.Alarm.commitFail(module, point, errorCode, errorMsg);
        }
    }

    public static void alarmCommitFail(String module, String point, String arg, String errorCode, String errorMsg) {
        if (sEnable) {
            AppMonitor.Alarm.commitFail(module, point, arg, errorCode, errorMsg);
        }
    }

    public static void alarmCommitFailWithNetStatus(String module, String point, String errorCode, String errorMsg) {
        alarmCommitFail(module, point, netStatus(), errorCode, errorMsg);
    }

    /**
     * 维度与指标按下标一一对应；指标值不是数字的记为0
     */
    public static void statCommit(String module, String point, String[] dimensionNames, String[] dimensionValues,
                                  String[] measureNames, String[] measureValues) {
        if (!sEnable) {
            return;
        }
        DimensionValueSet dvs = DimensionValueSet.create();
        if (dimensionNames != null && dimensionValues != null) {
            // Pairs names and values by index up to the shorter array, so extra names or values
            // are ignored; a null array leaves its set empty.
            for (int i = 0; i < dimensionNames.length && i < dimensionValues.length; i++) {
                dvs.setValue(dimensionNames[i], dimensionValues[i]);
            }
        }
        MeasureValueSet mvs = MeasureValueSet.create();
        if (measureNames != null && measureValues != null) {
            for (int i = 0; i < measureNames.length && i < measureValues.length; i++) {
                double v = 0;
                // A null or non-numeric value such as "abc" is recorded as 0 instead of failing
                // the commit.
                try {
                    v = Double.parseDouble(measureValues[i]);
                } catch (Exception e) {
                    v = 0;
                }
                mvs.setValue(measureNames[i], v);
            }
        }
        // Committed even when both sets are empty.
        AppMonitor.Stat.commit(module, point, dvs, mvs);
    }
}
