/*
 * Holds one step logged under a user and business key. toString is the text the full-link log
 * writes for it.
 */
package com.alibaba.mobileim.fulllink.structuredlog;

/**
 * One step recorded under the key of an earlier BizStructuredLog.
 */
public class BizStructuredLogRecord {
    protected String userId;
    protected String bizKey;
    protected String record;

    public BizStructuredLogRecord(String userId, String bizKey, String record) {
        this.userId = userId;
        this.bizKey = bizKey;
        this.record = record;
    }

    @Override
    public String toString() {
        // The class name is prepended by FullLinkLogUtil, not here.
        return "userId=" + userId + ", bizKey=" + bizKey + ", record=" + record;
    }
}
