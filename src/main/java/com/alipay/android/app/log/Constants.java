/*
 * Holds one shared lock object and a mutable, process-wide log count.
 */
package com.alipay.android.app.log;

/**
 * 日志文件读写共用的锁，以及本地未上传的日志条数
 */
public class Constants {
    public static final Object lock = new Object();
    public static int LOG_ACCOUNT = 0;
}
