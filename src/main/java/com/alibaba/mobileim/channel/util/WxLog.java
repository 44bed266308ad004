/*
 * Static logging front end: every v/d/i/w/e overload and json build one message string and pass it
 * with a level to log(), which drops it when the level is below sLogLevel and otherwise writes it
 * to Logcat and to LogHelper. Overloads taking a module prefix it with a space, and those taking a
 * Throwable append its stack trace after a newline. initLogLevel changes the threshold for all
 * later calls, and uploadIMLog forwards log upload requests to LogUpload.
 */
package com.alibaba.mobileim.channel.util;

import android.util.Log;

import com.alibaba.wxlib.log.LogHelper;
import com.alibaba.wxlib.log.LogUpload;
import com.alibaba.wxlib.util.IWxCallback;

/**
 * IM日志：低于当前级别的日志不输出，输出的同时转发到LogHelper
 */
public class WxLog {

    /** android.util.Log 的级别，0xFF 表示关闭 */
    private static int sLogLevel = Log.INFO;

    /**
     * Android levels run from VERBOSE (2) to ERROR (6), so the default INFO drops v and d output,
     * and any level above 6 silences everything.
     */
    public static void initLogLevel(int level) {
        sLogLevel = level;
    }

    public static void v(String tag, String msg) {
        log(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void d(String tag, String module, String msg) {
        log(Log.DEBUG, tag, module + " " + msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void i(String tag, String module, String msg) {
        log(Log.INFO, tag, module + " " + msg);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void w(String tag, String module, String msg) {
        log(Log.WARN, tag, module + " " + msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        log(Log.WARN, tag, msg + '\n' + Log.getStackTraceString(t));
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void e(String tag, String module, String msg) {
        log(Log.ERROR, tag, module + " " + msg);
    }

    public static void w(String tag, String module, String msg, Throwable t) {
        log(Log.WARN, tag, module + " " + msg + '\n' + Log.getStackTraceString(t));
    }

    public static void e(String tag, String module, String msg, Throwable t) {
        log(Log.ERROR, tag, module + " " + msg + '\n' + Log.getStackTraceString(t));
    }

    public static void w(String tag, Throwable t) {
        log(Log.WARN, tag, Log.getStackTraceString(t));
    }

    public static void d(String tag, String msg, Throwable t) {
        log(Log.DEBUG, tag, msg + '\n' + Log.getStackTraceString(t));
    }

    public static void e(String tag, String msg, Throwable t) {
        log(Log.ERROR, tag, msg + '\n' + Log.getStackTraceString(t));
    }

    public static void json(String tag, String json) {
        log(Log.DEBUG, tag, json);
    }

    private static void log(int level, String tag, String msg) {
        // Null tags or messages are dropped here, so Log.println is never reached with null.
        if (level < sLogLevel || tag == null || msg == null) {
            return;
        }
        Log.println(level, tag, msg);
        LogHelper.log(level, tag, msg);
    }

    public static void uploadIMLog(String uploadFileName, IWxCallback cb) {
        LogUpload.WxLogUploadIMLog(uploadFileName, cb);
    }

    public static void uploadIMLog(String nick, String uploadFileName, IWxCallback cb) {
        LogUpload.wxLogUploadIMLog(nick, uploadFileName, true, cb, 0);
    }
}
