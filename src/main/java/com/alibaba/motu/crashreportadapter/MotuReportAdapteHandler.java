/*
 * Writes one error log entry per module, keyed by stack or by content, with the throwable
 * attached.
 */
package com.alibaba.motu.crashreportadapter;

import android.content.Context;
import android.util.Log;

/**
 * 把业务的自定义异常交给崩溃上报：按聚合方式组成一条报告写入日志
 */
public class MotuReportAdapteHandler {
    private static final String TAG = "MotuReportAdapter";

    public void adapter(Context context, AdapterExceptionModule module) {
        // A null module is ignored.
        if (module == null) {
            return;
        }
        // STACK keys by the throwable's string, "null" when it is absent. CONTENT joins id and
        // code: "E1" and "42" give "E1|42".
        String key = module.aggregationType == com.alibaba.motu.crashreportadapter.module.AggregationType.STACK
                ? String.valueOf(module.throwable) : module.exceptionId + "|" + module.exceptionCode;
        Log.e(TAG, module.businessType + " " + key + " version:" + module.exceptionVersion
                + " detail:" + module.exceptionDetail + " args:" + module.exceptionArgs
                + (module.thread != null ? " thread:" + module.thread.getName() : ""), module.throwable);
    }
}
