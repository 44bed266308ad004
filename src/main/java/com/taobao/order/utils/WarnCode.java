package com.taobao.order.utils;

/**
 * Module, page and point names of the order pages' performance and warning reports.
 */
public class WarnCode {
    public static final String MODULE = "Page_Order";
    public static final String FROM_LIST = "orderList";
    public static final String FROM_DETAIL = "orderDetail";
    public static final String SHOW_PAGE = "showPage";
    public static final String NET_TIME = "netTime";
    public static final String UI_RENDER_TIME = "uiRenderTime";
    public static final String EVENT_INVALID = "eventInvalid";
}
