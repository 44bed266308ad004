package com.taobao.android;

/**
 * A timed span of a monitor point, passed to AliMonitorInterface.transaction_begin and
 * transaction_end.
 */
public class AliMonitorTransaction {
}
