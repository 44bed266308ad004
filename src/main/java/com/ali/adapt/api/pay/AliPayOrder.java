package com.ali.adapt.api.pay;

/**
 * The order to pay: its number (several joined by commas), the cashier's sign token and the url
 * to go back to.
 */
public class AliPayOrder {
    private final String orderNo;
    private final String orderToken;
    private final String callbackUrl;

    public AliPayOrder(String orderNo, String orderToken, String callbackUrl) {
        this.orderNo = orderNo;
        this.orderToken = orderToken;
        this.callbackUrl = callbackUrl;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderToken() {
        return orderToken;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }
}
