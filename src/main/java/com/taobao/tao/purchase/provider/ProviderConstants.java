/*
 * Holds the strings shared by the purchase providers. These are page names for click, alarm and
 * profiler reports, UT control and exposure names, request keys and API name fragments, fallback
 * messages for failed queries, and request-path labels.
 */
package com.taobao.tao.purchase.provider;

public class ProviderConstants {
    public static final String PAGE_CONFIRM_ORDER = "Page_ConfirmOrder";
    /**
     * This is built from PAGE_CONFIRM_ORDER, so it reads
     * "Page_ConfirmOrder_Button-BottomAddressExposure", and renaming that page also renames this
     * exposure.
     */
    public static final String ADDRESS_FLOAT_TIP_EXPOSURE = PAGE_CONFIRM_ORDER + "_" + "Button-BottomAddressExposure";
    public static final String ADDRESS_FLOAT_TIP_CLICK = "Button-BottomAddress";
    public static final String SHOW_HELP_PAYER_EXPOSURE = "Page_paylistpagelayer";

    public static final String PAGE_BUILD_ORDER = "Page_ShowOrder";
    public static final String PAGE_CREATE_ORDER = "Page_CreateOrder";
    public static final String PAGE_SELF_PAY = "Page_paymyselfbtn";
    public static final String PAGE_HELP_SHOPPING = "Page_payformebtn";
    /**
     * The three %s slots are filled in order. The first takes text that a query string can
     * continue, since "&sid=" follows it directly.
     */
    public static final String BUY_URL_FMT = "%s&sid=%s&ttid=%s&refer=tbc";
    public static final String UT_PAGE_NAME = "ConfirmOrder";
    public static final String MONITOR_PAGE_NAME = "Page_buy";
    public static final String BIND_ALIPAY_BIZ_SCENE = "login";
    public static final String PARAM_KEY_COUNTRY_CODE = "countryCode";
    /**
     * QueryProvider checks API names against this fragment with contains() to choose the
     * create-order handling.
     */
    public static final String CREATE_ORDER_API_SEG = "createOrder";

    public static final String SYSTEM_ERROR_MSG = "小二很忙，系统很累，请稍后重试";
    /**
     * QueryProvider.onSystemError shows NETWORK_ERROR_MSG for network errors and FLOW_CONTROL_MSG
     * when a non-locked system error has no retMsg.
     */
    public static final String NETWORK_ERROR_MSG = "请检查网络设置后重试";
    public static final String FLOW_CONTROL_MSG = "人太多竟然被挤爆了，请稍后重试";

    public static final String QUEUE_MONITOR_REQUEST_PATH = "RequestPath";
    public static final String QUEUE_MONITOR_REQUEST_PATH_NORMAL = "Normal";
    public static final String QUEUE_MONITOR_REQUEST_PATH_QUEUE = "Queue";
}
