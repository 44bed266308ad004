package com.taobao.cainiao.logistic.constant;

/**
 * Links the logistics pages open.
 */
public final class LogisticConstants {

    /** the order detail page (part order's link, NavUrls) */
    public static final String ORDER_DETAIL_URL = "http://tm.m.taobao.com/order/order_detail.htm";

    private LogisticConstants() {
    }
}
