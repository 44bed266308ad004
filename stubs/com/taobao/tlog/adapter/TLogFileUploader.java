/*
 * Stand-in for the TLog SDK's log file upload (com.taobao.tlog.adapter.TLogFileUploader), which
 * sends the app's log file with a report's fields to the log server: there is no log server, so
 * the report's fields are written to logcat.
 */
package com.taobao.tlog.adapter;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class TLogFileUploader {

    private TLogFileUploader() {
    }

    public static void uploadLogFile(Context context, Map<String, Object> params) {
        Log.i("TLogFileUploader", "log upload (no log server): " + params);
    }
}
