/*
 * Immutable pair of an error code and a user-facing message; TradeQueryBagListListener builds one
 * from the mtop retCode and the processing error text.
 */
package com.taobao.wireless.trade.mcart.sdk.co.service;

/**
 * 购物车请求失败时给用户看的信息
 */
public class CartMessage {

    private String errorCode;
    private String errorMessage;

    public CartMessage(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
