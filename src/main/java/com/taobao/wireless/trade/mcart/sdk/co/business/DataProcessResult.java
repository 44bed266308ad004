package com.taobao.wireless.trade.mcart.sdk.co.business;

/**
 * 请求返回数据交给引擎处理后的结果
 */
public class DataProcessResult {

    private boolean success;
    private String errorMessage;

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
}
