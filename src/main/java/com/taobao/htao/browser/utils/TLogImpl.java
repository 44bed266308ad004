/*
 * Adapts WindVane's ILog interface onto TLog, and constructing it turns TaoLog's switch on.
 * Verbose calls log at debug level. For d, i, v and w, a Throwable is reduced to its message and
 * appended after a newline, while e passes the Throwable on whole. isLogLevelEnabled compares a
 * level against TLog's current level.
 */
package com.taobao.htao.browser.utils;

import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.util.log.ILog;

import com.taobao.tao.log.TLog;
import com.taobao.tlog.adapter.AdapterForTLog;

/**
 * ILog的具体实现类的封装
 * 统一入口： com.taobao.tao.log.TLog 类
 */
public class TLogImpl implements ILog {

    /**
     * Creating the adapter switches TaoLog logging on as a side effect.
     */
    public TLogImpl() {
        TaoLog.setLogSwitcher(true);
    }

    @Override
    public void d(String tag, String msg) {
        TLog.logd(tag, msg);
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
        if (tr == null) {
            TLog.logd(tag, msg);
            return;
        }
        // Only tr.getMessage() is kept, not the stack trace: msg "load" with message "timeout"
        // logs "load\ntimeout".
        TLog.logd(tag, msg + "\n" + tr.getMessage());
    }

    @Override
    public void e(String tag, String msg) {
        TLog.loge(tag, msg);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        TLog.loge(tag, msg, tr);
    }

    @Override
    public void i(String tag, String msg) {
        TLog.logi(tag, msg);
    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
        if (tr == null) {
            TLog.logi(tag, msg);
            return;
        }
        TLog.logi(tag, msg + "\n" + tr.getMessage());
    }

    @Override
    public void v(String tag, String msg) {
        // Verbose messages are logged through logd.
        TLog.logd(tag, msg);
    }

    @Override
    public void v(String tag, String msg, Throwable tr) {
        if (tr == null) {
            TLog.logd(tag, msg);
            return;
        }
        TLog.logd(tag, msg + "\n" + tr.getMessage());
    }

    @Override
    public void w(String tag, String msg) {
        TLog.logw(tag, msg);
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        if (tr == null) {
            TLog.logw(tag, msg);
            return;
        }
        TLog.logw(tag, msg + "\n" + tr.getMessage());
    }

    /**
     * Maps the level name from AdapterForTLog to a rank through TaoLog.LogLevel and returns true
     * when that rank is at most level. If the current name maps to 3, level 4 is enabled and level
     * 2 is not. A null name, a missing table or an unknown name gives false.
     */
    @Override
    public boolean isLogLevelEnabled(int level) {
        String Level = AdapterForTLog.getLogLevel();
        if (Level == null) {
            return false;
        } else {
            if (TaoLog.LogLevel == null) {
                return false;
            }
            if(TaoLog.LogLevel.get(Level) == null){
            	return false;
            }
            return TaoLog.LogLevel.get(Level) <= level;
        }
    }

}
