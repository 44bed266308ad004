/*
 * Filters the mtop SDK's logging before it reaches Android's Log: each call passes isLogEnable for
 * its level, which combines the printLog switch with the minimum level in logEnable, and the seqNo
 * overloads only prefix the message.
 */
package mtopsdk.common.util;

import android.util.Log;

/**
 * mtopsdk 日志：printLog 关闭时只输出 warn 以上
 */
public class TBSdkLog {
    /**
     * Ordered from least to most severe; isLogEnable compares ordinals, so reordering the
     * constants changes the filter.
     */
    public enum LogEnable {
        VerboseEnable, DebugEnable, InfoEnable, WarnEnable, ErrorEnable, NoneEnable
    }

    /**
     * Volatile, so a switch set on one thread applies to logging on every other.
     */
    private static volatile boolean printLog = true;
    private static volatile boolean tLogEnabled = true;
    private static volatile LogEnable logEnable = LogEnable.DebugEnable;

    public static void setPrintLog(boolean enable) {
        printLog = enable;
    }

    public static void setTLogEnabled(boolean enable) {
        tLogEnabled = enable;
    }

    public static void setLogEnable(LogEnable enable) {
        // A null level is ignored and the last one stays.
        if (enable != null) {
            logEnable = enable;
        }
    }

    public static boolean isPrintLog() {
        return printLog;
    }

    public static boolean isLogEnable(LogEnable level) {
        // With printLog off, verbose, debug and info are dropped whatever logEnable says.
        if (!printLog && level.ordinal() < LogEnable.WarnEnable.ordinal()) {
            return false;
        }
        // Under the default DebugEnable, info (ordinal 2) passes since 2 ≥ 1, while verbose
        // (ordinal 0) does not.
        return level.ordinal() >= logEnable.ordinal();
    }

    public static void d(String tag, String msg) {
        if (isLogEnable(LogEnable.DebugEnable)) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isLogEnable(LogEnable.InfoEnable)) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isLogEnable(LogEnable.WarnEnable)) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (isLogEnable(LogEnable.WarnEnable)) {
            Log.w(tag, msg, tr);
        }
    }

    /** seqNo: the request's sequence number, written before the message */
    public static void d(String tag, String seqNo, String msg) {
        // A seqNo of "42" and a message of "send" give "[seq:42]send"; the level check happens in
        // the two-argument call.
        d(tag, "[seq:" + seqNo + "]" + msg);
    }

    public static void i(String tag, String seqNo, String msg) {
        i(tag, "[seq:" + seqNo + "]" + msg);
    }

    public static void e(String tag, String seqNo, String msg) {
        e(tag, "[seq:" + seqNo + "]" + msg);
    }

    public static void e(String tag, String seqNo, String msg, Throwable tr) {
        e(tag, "[seq:" + seqNo + "]" + msg, tr);
    }

    public static void e(String tag, String msg) {
        if (isLogEnable(LogEnable.ErrorEnable)) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isLogEnable(LogEnable.ErrorEnable)) {
            Log.e(tag, msg, tr);
        }
    }
}
