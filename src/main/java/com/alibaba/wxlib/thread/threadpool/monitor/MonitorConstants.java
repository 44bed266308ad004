/*
 * Shared monitor settings: a 3000 ms sampling interval, a one-hour (3,600,000 ms) log interval,
 * timing fields that start at zero, and fixed upload names and storage keys.
 */
package com.alibaba.wxlib.thread.threadpool.monitor;

public class MonitorConstants {
	public static final int sampleInterval = 3000;
	public static final int writeLogTime = 60 * 60 * 1000;
	public static int waitTime;
	public static int runTime;
	public static int dumpTraceTime;
	public static final String DEAR_LOCK_UPLOAD_NAME = "dead_lock_log";
	public static final String LOG_UPLOAD_NAME = "block_log";
	public static final String KEY_SAVE_TRACE_TIME = "save_trace_time";
	public static final String KEY_SAVE_STACk_TIME = "save_stack_time";
	public static final String KEY_UPLOAD_TRACE_TIME = "upload_trace_time";
	public static final String KEY_UPLOAD_LOG_TIME = "upload_log_time";
}
