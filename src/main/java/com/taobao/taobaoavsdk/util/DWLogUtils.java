/*
 * Static logging helpers, including an error logger that takes a tag and a helper that renders an
 * exception's stack trace as a string.
 */
package com.taobao.taobaoavsdk.util;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.adapter.ITLogAdapter;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class DWLogUtils {
    public static final String TAG = "TBDWInstance";


    public static void d(ITLogAdapter logAdapter, String msg) {
        if (TextUtils.isEmpty(msg)) {

        }
    }

    public static void i(ITLogAdapter logAdapter, String msg) {
        if (TextUtils.isEmpty(msg)){

        }
    }

    public static void e(ITLogAdapter logAdapter, String msg) {
        if (TextUtils.isEmpty(msg)){

        }
    }

    /**
     * Only a null message is skipped; an empty string is still passed to Log.e.
     */
    public static void e(String tag, String msg) {
        if (msg!=null) {
            Log.e(tag, msg);
        }
    }

    /**
     * Returns "" for a null exception or when printing throws; otherwise it returns the full
     * printStackTrace text, causes included.
     */
    public static String getStackTrace(Exception e) {
        if(e == null) {
            return "";
        }
        String result = "";
        StringWriter sw = null;
        PrintWriter pw = null;
        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            // The PrintWriter must be flushed so its buffered text reaches the StringWriter before
            // toString reads it.
            pw.flush();
            sw.flush();
            return sw.toString();
        } catch (Throwable ex) {
            return result;
        } finally {
            if (sw != null) {
                try {
                    sw.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (pw != null) {
                pw.close();
            }
        }
    }
}
