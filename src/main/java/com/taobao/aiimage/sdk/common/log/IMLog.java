package com.taobao.aiimage.sdk.common.log;

/**
 * 日志操作接口
 */
public interface IMLog {

    /**
     * Debug
     * @param tag String
     * @param argVararg Object
     */
    void logd(String tag, Object... argVararg);

    /**
     * Error
     * @param tag String
     * @param content Object...
     */
    void loge(String tag, Object... content);

    /**
     * Error
     * @param tag String
     * @param content Object
     * @param throwable Throwable
     */
    void loge(String tag, Object content, Throwable throwable);

}
