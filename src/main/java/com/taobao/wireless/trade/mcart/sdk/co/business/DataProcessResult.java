/*
 * Outcome of handing response data to the engine: a success flag and error message fixed at
 * construction, plus three optional timings that stay 0 until setTimes is called.
 */
package com.taobao.wireless.trade.mcart.sdk.co.business;

/**
 * 请求返回数据交给引擎处理后的结果
 */
public class DataProcessResult {

    private boolean success;
    private String errorMessage;
    /** 解析用时（毫秒）：JSON解析、组件结构解析、处理全程 */
    private long fastJsonParseTime;
    private long parseModuleParseStructTime;
    private long successTotalTime;

    /**
     * A null errorMessage is normal for success, and process creates exactly that for responses
     * without cart data.
     */
    public DataProcessResult(boolean success, String errorMessage) {
        this.success = success;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public long getFastJsonParseTime() {
        return fastJsonParseTime;
    }

    public long getParseModuleParseStructTime() {
        return parseModuleParseStructTime;
    }

    public long getSuccessTotalTime() {
        return successTotalTime;
    }

    /** 记下一次处理的用时 */
    public DataProcessResult setTimes(long fastJsonParseTime, long parseModuleParseStructTime, long successTotalTime) {
        this.fastJsonParseTime = fastJsonParseTime;
        this.parseModuleParseStructTime = parseModuleParseStructTime;
        this.successTotalTime = successTotalTime;
        // Returns this so creation and timing can be chained, as in new DataProcessResult(true,
        // null).setTimes(a, b, c).
        return this;
    }
}
