/*
 * Implements the ILog interface by forwarding each level to the matching TLog call, which lets
 * TaoLog output go to TLog once UCSoInjectTask installs it. Verbose goes out at debug level.
 * Overloads that take a Throwable, except the error one, append only the throwable's message on a
 * new line, not its stack trace. isLogLevelEnabled maps TLog's current level name to a number
 * through TaoLog.LogLevel and compares it with the requested level.
 */
package android.taobao.windvane.extra.log;

import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.util.log.ILog;

import com.taobao.tao.log.TLog;
import com.taobao.tlog.adapter.AdapterForTLog;

/**
 * 注入TLog日志接口的实现
 *
 */
public class TLogImpl implements ILog {

    /**
     * Creating this implementation also turns TaoLog's global log switch on.
     */
    public TLogImpl() {
        TaoLog.setLogSwitcher(true);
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
        // A null throwable logs the plain message, so no "null" text is appended.
        if (tr != null) {
            TLog.logi(tag, msg + "\n" + tr.getMessage());
        } else {
            TLog.logi(tag, msg);
        }
    }

    @Override
    public void d(String tag, String msg) {
        TLog.logd(tag, msg);
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
        if (tr != null) {
            TLog.logd(tag, msg + "\n" + tr.getMessage());
        } else {
            TLog.logd(tag, msg);
        }
    }

    @Override
    public void w(String tag, String msg) {
        TLog.logw(tag, msg);
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        if (tr != null) {
            TLog.logw(tag, msg + "\n" + tr.getMessage());
        } else {
            TLog.logw(tag, msg);
        }
    }

    @Override
    public void v(String tag, String msg) {
        // Verbose has no TLog counterpart here and is written as debug.
        TLog.logd(tag, msg);
    }

    @Override
    public void v(String tag, String msg, Throwable tr) {
        if (tr != null) {
            TLog.logd(tag, msg + "\n" + tr.getMessage());
        } else {
            TLog.logd(tag, msg);
        }
    }

    @Override
    public boolean isLogLevelEnabled(int logLevel) {
        // If the level name is null or not in TaoLog.LogLevel, the method reports disabled.
        String Level = AdapterForTLog.getLogLevel();

        Integer integer = null;
        if (Level != null && TaoLog.LogLevel != null && TaoLog.LogLevel.get(Level) != null) {
            integer = TaoLog.LogLevel.get(Level);
        }

        if (integer != null) {
            // A level is enabled when the configured level's number is less than or equal to it;
            // for example, with a configured value of 2, a request for 1 is false and a request
            // for 3 is true.
            return integer <= logLevel;
        } else {
            return false;
        }
    }
}
