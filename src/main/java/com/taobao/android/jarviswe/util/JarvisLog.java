/*
 * Static logging facade that prefixes every tag with "JarvisWE." and every message with a level
 * marker, then writes to logcat and hands off to the remote path. Output happens only while
 * sIsPrintLog is true. Each logcat writer splits long messages into 1000-character chunks. The
 * remote methods act only when a RemoteLogAdapter is set, and they prepend the running DAG name in
 * brackets when one is set.
 */
package com.taobao.android.jarviswe.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class JarvisLog {

    /**
     * Gates every public logging call and each logcat write. It is false by default, so nothing is
     * printed until it changes.
     */
    private static boolean sIsPrintLog = false;
    private static String sLogTag = "JarvisWE.";
    /**
     * Empty means no DAG label is prepended on the remote path.
     */
    private static String sRunDagName = "";
    private static RemoteLogAdapter sRemoteLogAdapter;

    public static boolean getLogStatus() {
        return sIsPrintLog;
    }

    public static void e(String tag, String msg, Throwable e) {
        if (getLogStatus()) {
            // The tag prefix and level marker are added before any split, so every logcat chunk
            // carries the tag but only the first shows "[error] ".
            tag = sLogTag + tag;
            msg = "[error] " + msg;
            toLogcatE(tag, msg, e);
            toRemoteE(tag, msg, e);
        }
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void w(String tag, String msg) {
        if (getLogStatus()) {
            tag = sLogTag + tag;
            msg = "[warning] " + msg;
            toLogcatW(tag, msg, null);
            toRemoteW(tag, msg);
        }
    }

    /**
     * msg is a format string filled from objs before the prefixes are added, so any "%" in the
     * text is read as a format specifier.
     */
    public static void inf(String tag, String msg, Object... objs) {
        if (getLogStatus()) {
            msg = String.format(msg, objs);
            tag = sLogTag + tag;
            msg = "[info] " + msg;
            toLogcatI(tag, msg, null);
            toRemoteI(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (getLogStatus()) {
            tag = sLogTag + tag;
            msg = "[debug] " + msg;
            toLogcatD(tag, msg, null);
            toRemoteD(tag, msg);
        }
    }

    public static void df(String tag, String msg, Object... objs) {
        if (getLogStatus()) {
            msg = String.format(msg, objs);
            tag = sLogTag + tag;
            msg = "[debug] " + msg;
            toLogcatD(tag, msg, null);
            toRemoteD(tag, msg);
        }
    }

    private static void toLogcatD(String tag, String msg, Throwable e) {
        if (getLogStatus()) {
            // A 2500-character message goes out as 1000, 1000 and 500 characters by recursion.
            // Only the last chunk carries the throwable, so the stack trace is printed once.
            if (msg.length() > 1000) {
                Log.d(tag, msg.substring(0, 1000), null);
                toLogcatD(tag, msg.substring(1000), e);
            } else {
                Log.d(tag, msg, e);
            }
        }
    }

    private static void toLogcatI(String tag, String msg, Throwable e) {
        if (getLogStatus()) {
            if (msg.length() > 1000) {
                Log.i(tag, msg.substring(0, 1000), null);
                toLogcatI(tag, msg.substring(1000), e);
            } else {
                Log.i(tag, msg, e);
            }
        }
    }

    private static void toLogcatW(String tag, String msg, Throwable e) {
        if (getLogStatus()) {
            if (msg.length() > 1000) {
                Log.w(tag, msg.substring(0, 1000), null);
                toLogcatW(tag, msg.substring(1000), e);
            } else {
                Log.w(tag, msg, e);
            }
        }
    }

    private static void toLogcatE(String tag, String msg, Throwable e) {
        if (getLogStatus()) {
            if (msg.length() > 1000) {
                Log.e(tag, msg.substring(0, 1000), null);
                toLogcatE(tag, msg.substring(1000), e);
            } else {
                Log.e(tag, msg, e);
            }
        }
    }

    public static void toRemoteE(String tag, String msg, Throwable e) {
        if (sRemoteLogAdapter != null) {
            try {
                // With sRunDagName "dagA" the tag becomes "[dagA] JarvisWE.tag"; an empty name
                // leaves it unchanged.
                tag = (TextUtils.isEmpty(sRunDagName) ? "" : "[" + sRunDagName + "] ") + tag;
                if (e != null) {
                    // Appends the exception message and stack trace on a new line.
                    msg = msg + "\n" + exceptionToMsg(e, e.getMessage());
                }
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
        }
    }

    public static void toRemoteW(String tag, String msg) {
        if (sRemoteLogAdapter != null) {
            try {
                 msg = (TextUtils.isEmpty(sRunDagName) ? "" : "[" + sRunDagName + "] ") + tag;
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
        }
    }

    public static void toRemoteI(String tag, String msg) {
        if (sRemoteLogAdapter != null) {
            try {
                msg = (TextUtils.isEmpty(sRunDagName) ? "" : "[" + sRunDagName + "] ") + tag;
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
        }
    }

    public static void toRemoteD(String tag, String msg) {
        if (sRemoteLogAdapter != null) {
            try {
                msg = (TextUtils.isEmpty(sRunDagName) ? "" : "[" + sRunDagName + "] ") + tag;
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Returns param, then ":", then the full stack trace. A null param contributes nothing before
     * the colon, and a null throwable returns param unchanged.
     */
    private static String exceptionToMsg(Throwable e, @Nullable String param) {
        if (e != null) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            if (param != null) {
                pw.append(param);
            }
            pw.append(":");
            e.printStackTrace(pw);
            param = sw.toString();
        }
        return param;
    }

    public interface RemoteLogAdapter {

    }

}
