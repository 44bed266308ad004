/*
 * Stand-in for the TLog SDK's log upload with a report type (com.taobao.tlog.adapter.d, its shipped short name):
 * the same upload as TLogFileUploader, which has no log server; the type goes with the report's fields.
 */
package com.taobao.tlog.adapter;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class d {

    private d() {
    }

    public static void a(Context context, Map<String, Object> params, String type) {
        Map<String, Object> report = new HashMap<String, Object>(params);
        report.put("type", type);
        TLogFileUploader.uploadLogFile(context, report);
    }
}
