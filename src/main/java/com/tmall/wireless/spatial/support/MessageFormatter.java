package com.tmall.wireless.spatial.support;

/**
 * 日志格式化支持接口
 */
public interface MessageFormatter {

    /**
     * 将日志片段格式化为字符串
     */
    String format(String sep, Object... messages);
}
