/*
 * Writes incoming log monitor entries to the local log through LogHelper, using one eagerly
 * created instance.
 */
package com.alibaba.tcms;

import android.util.Log;

import com.alibaba.wxlib.log.LogHelper;

/**
 * 收到的远程日志监控数据写入本地日志
 */
public class LogMonitorManager {

    private static final LogMonitorManager instance = new LogMonitorManager();

    public static LogMonitorManager getInstance() {
        return instance;
    }

    /**
     * @param level android.util.Log 的级别，无效时按 INFO
     */
    public void pushLog(int level, String tag, String logInfo) {
        // Levels outside VERBOSE to ASSERT (2 to 7) become INFO, so 0 logs at INFO; a null tag
        // becomes LogMonitor and null text becomes an empty string.
        if (level < Log.VERBOSE || level > Log.ASSERT) {
            level = Log.INFO;
        }
        LogHelper.log(level, tag == null ? "LogMonitor" : tag, logInfo == null ? "" : logInfo);
    }
}
