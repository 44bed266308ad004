/*
 * Reads once, at construction, whether OrderOrangeConfig enables the Taobao error view, and
 * afterwards always returns that fixed value.
 */
package com.taobao.order.helper;

import com.taobao.order.common.OrderOrangeConfig;

/**
 * 是否使用淘宝的错误页
 */
public class ErrorViewSwitchHelper {

    private boolean tbErrorView;

    public ErrorViewSwitchHelper() {
        this.tbErrorView = OrderOrangeConfig.isUseTBErrorView();
    }

    public boolean isTBErrorView() {
        return tbErrorView;
    }
}
