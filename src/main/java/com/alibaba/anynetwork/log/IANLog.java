/*
 * Logging levels from verbose to error, supplied by the app; warnings and errors also have forms
 * that take a throwable.
 */
package com.alibaba.anynetwork.log;

/**
 * 日志接口，由业务方实现后通过ANConfig.setLogProxy注入
 */
public interface IANLog {
    void v(String tag, String log);

    void d(String tag, String log);

    void i(String tag, String log);

    void w(String tag, String log);

    void e(String tag, String log);

    void e(String tag, String log, Throwable throwable);

    void w(String tag, String log, Throwable throwable);
}
