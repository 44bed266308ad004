/*
 * Declares monitoring calls: counters committed with an optional dimension, transactions bracketed
 * by begin and end with a tag, and alarms reported as success or as failure with an error code and
 * message.
 */
package com.taobao.android;

public interface AliMonitorInterface {
    void counter_commit(String module, String monitorPoint, double value);

    void counter_commit(String module, String monitorPoint, String dimensionValue, double value);

    void transaction_begin(AliMonitorTransaction transaction, String tag);

    void transaction_end(AliMonitorTransaction transaction, String tag);

    void alarm_commitSuccess(String module, String monitorPoint, String extraInfo);

    void alarm_commitFail(String module, String monitorPoint, String errorCode, String errorMsg, String extraInfo);
}
