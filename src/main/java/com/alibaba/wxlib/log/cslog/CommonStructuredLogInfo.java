/*
 * Mutable holder for one structured log entry's fields, with no behavior or validation.
 */
package com.alibaba.wxlib.log.cslog;

public class CommonStructuredLogInfo {

    /**
     * WxLog日志级别
     */
    public int level;

    public String content;

    public int code;

    public String module;

    public int step;

    public String arg;

    public String errorMsg;

    public String key;

}
