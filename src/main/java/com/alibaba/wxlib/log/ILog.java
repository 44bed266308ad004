/*
 * Logging sink contract: four level shortcuts, a generic log taking a numeric level, and flush to
 * push out buffered output.
 */
package com.alibaba.wxlib.log;

/**
 * 日志输出实现
 */
public interface ILog {

    void i(String tag, String module, String msg);

    void d(String tag, String module, String msg);

    void e(String tag, String module, String msg);

    void w(String tag, String module, String msg);

    void log(int level, String tag, String module, String msg);

    void flush();
}
