/*
 * Writes structured business logs to the IM log at info level under one tag. Null entries are
 * skipped.
 */
package com.alibaba.mobileim.fulllink.structuredlog;

import com.alibaba.mobileim.channel.util.WxLog;

/**
 * Writes full-link structured logs to the IM log.
 */
public class FullLinkLogUtil {
    private static final String TAG = "FullLinkLog";

    public static void saveBizStructuredLog(BizStructuredLog log) {
        if (log != null) {
            // The prefix is the runtime class name, so a subclass is logged under its own name,
            // e.g. "BizStructuredLog: userId=..., bizKey=...".
            WxLog.i(TAG, log.getClass().getSimpleName() + ": " + log);
        }
    }

    public static void saveBizStructuredLogRecord(BizStructuredLogRecord record) {
        if (record != null) {
            WxLog.i(TAG, record.getClass().getSimpleName() + ": " + record);
        }
    }
}
