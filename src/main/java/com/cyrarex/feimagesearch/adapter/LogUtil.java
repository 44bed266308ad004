/*
 * Routes log output from business code. Error calls always go to logcat under the tag "FEIS." plus
 * the caller's class string, with the message prefixed "[error] ". They are echoed as a toast only
 * when the switch set by setLogSwitcher is on. Toasts are posted to a main-thread Handler that is
 * created on first use, so any thread may request one. The toast takes its Context from
 * GlobalAdapter.getCtx, so that adapter must be registered before a toast is shown.
 */
package com.cyrarex.feimagesearch.adapter;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * 业务层各种log 上报工具类 <br>
 * 基本是这种命名规则: toY  或者toX  或者toZ<br>
 * Y 一般是指  本地输出端,如控制台..<br>
 * X 一般是交互,远程输出,Toast等..<br>
 * Z 一般是指  log监控,快速报警...<br>
 * <p>
 */

public class LogUtil {

    /**
     * Master switch for toasts and debug output; false until setLogSwitcher(true).
     */
    private static boolean sIsPrintLog = false;

    private static String sLogTag = "FEIS.";

    /**
     * Created lazily; volatile so the double-checked locking in getMainHandler publishes a fully
     * built Handler.
     */
    private static volatile Handler sMainHandler;

    public static void setLogSwitcher(boolean isOpen) {
        sIsPrintLog = isOpen;
    }

    public static interface LocalLogger {
    }

    public static interface RemoteLogAdapter{

    }

    private static RemoteLogAdapter sRemoteLogAdapter;

    /**
     * Checks twice, outside and inside the class lock, so concurrent first calls create only one
     * Handler bound to the main Looper.
     */
    private static Handler getMainHandler() {
        if (sMainHandler == null) {
            synchronized (LogUtil.class) {
                if (sMainHandler == null) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sMainHandler;
    }

    public static void toast(final String msg) {
        if (sIsPrintLog){
            toToast(msg);
        }
    }

    private static void toToast(final String msg){
        // Toast must be shown from a thread with a Looper, so the work is posted to the main
        // thread rather than run on the caller's thread.
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GlobalAdapter.getCtx(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void e(String tag, String msg, Throwable throwable) {
        e(tag, msg, throwable, true);
    }

    /**
     * Example: e("ParseUtil", "bad") logs tag "FEIS.ParseUtil" and message "[error] bad" to
     * logcat; with the switch on, a toast then reads "FEIS.ParseUtil  [error] bad".
     */
    private static void e(String clazz, String msg, Throwable throwable, boolean isReport) {
        String tag = sLogTag + clazz;
        msg = "[error] " + msg;
        toLogcatE(tag, msg, throwable);
        toRemoteE(tag, msg, throwable);
        toTrace(tag, msg, throwable);
        // Both public e overloads pass true, so the toast step is reached on every error, but
        // toToast(tag, msg) still checks sIsPrintLog.
        if (isReport) {
            toToast(tag, msg);
        }
    }

    public static void e(String clazz, String msg) {
        LogUtil.e(clazz, msg, null, true);
    }

    public static void wf(String clazz, String msg, Object... param) {
        if (sIsPrintLog) {
            msg = String.format(msg, param);
            String tag = sLogTag + clazz;
            msg = "[warning] " + msg;
        }
    }

    public static void d(String clazz, String msg) {
        if (sIsPrintLog) {
            String tag = sLogTag + clazz;
            msg = "[debug] " + msg;
        }
    }

    public static void df(String clazz, String msg, Object... param) {
        if (sIsPrintLog) {
            msg = String.format(msg, param);
            String tag = sLogTag + clazz;
            msg = "[debug] " + msg;
        }
    }

    public static void trace(String clazz, String msg) {
        String tag = sLogTag + clazz;
        msg = "[trace] " + msg;
        toTrace(tag, msg, null);
    }

    private static void toLogcatE(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    /**
     * Joins tag and message with two spaces and shows them only while printing is switched on.
     */
    private static void toToast(String tag, String msg) {
        if (sIsPrintLog)
            toToast(tag + "  " + msg);
    }

    private static void toRemoteE(String tag, String msg, Throwable throwable) {
        if (sRemoteLogAdapter == null) {
            return;
        }
    }

    private static void toTrace(String tag, String msg, Throwable throwable) {
        if (sRemoteLogAdapter == null) {
            return;
        }
    }

}
