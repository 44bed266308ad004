/*
 * Result of one engine check. Success and error message are fixed at construction. The two order
 * fields start null and are set afterwards by setters that return this.
 */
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

    private String orderH5Url;
    private String orderByNative;

    /** 由 H5 下单时的地址 */
    public String getOrderH5Url() {
        return orderH5Url;
    }

    /**
     * Chains, for example new CartResult(true, null).setOrderH5Url(url).setOrderByNative(value).
     */
    public CartResult setOrderH5Url(String orderH5Url) {
        this.orderH5Url = orderH5Url;
        return this;
    }

    /** 原生下单时随下单参数（novad）带上的值；为空时不能原生下单 */
    public String getOrderByNative() {
        return orderByNative;
    }

    public CartResult setOrderByNative(String orderByNative) {
        this.orderByNative = orderByNative;
        return this;
    }
}
