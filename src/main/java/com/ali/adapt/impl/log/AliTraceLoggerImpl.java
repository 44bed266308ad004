/*
 * Adapts the trace-logger interface to the TLog library, passing each level's tag and message
 * varargs straight through to the matching TLog call.
 */
package com.ali.adapt.impl.log;

import android.text.TextUtils;

import com.ali.adapt.api.log.AliTraceLogger;
import com.taobao.tao.log.TLog;

class AliTraceLoggerImpl implements AliTraceLogger {
    @Override
    public void info(String tag, String... msgs) {
        TLog.logi(tag,msgs);
    }

    @Override
    public void verbose(String tag, String... msgs) {
        TLog.logv(tag,msgs);
    }

    @Override
    public void debug(String tag, String... msgs) {
        TLog.logd(tag,msgs);
    }

    @Override
    public void warn(String tag, String... msgs) {
        TLog.logw(tag,msgs);
    }

    @Override
    public void warn(String tag, Throwable e) {
        // The exception's message becomes the log text and the throwable is passed along for the
        // stack trace; a null exception throws NullPointerException here.
        TLog.logw(tag,e.getMessage(),e);
    }

    @Override
    public void error(String tag, String... msgs) {
        TLog.loge(tag,msgs);
    }

    @Override
    public void error(String tag, Throwable e) {
        TLog.loge(tag,e.getMessage(),e);
    }

    @Override
    public void error(String tag, Throwable e, String... msgs) {
        // Messages are joined with commas, so ("a", "b") is logged as "a,b" alongside the
        // throwable.
        TLog.loge(tag, TextUtils.join(",",msgs),e);
    }
}
