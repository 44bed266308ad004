package com.taobao.wireless.trade.mcart.sdk.utils;

/**
 * 引擎一次检查的结果：成功与否，失败时的原因
 */
public class CartResult {

    private final boolean success;
    private final String errorMessage;

    public CartResult(boolean success, String errorMessage) {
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
