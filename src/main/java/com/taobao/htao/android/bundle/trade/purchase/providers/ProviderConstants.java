/*
 * String constants shared by the providers: the Alipay bind scene, user-facing error messages, an
 * Alipay action name, the buy URL format and page names.
 */
package com.taobao.htao.android.bundle.trade.purchase.providers;

/**
 * Constants used by the providers.
 */
public class ProviderConstants {
    public static final String BIND_ALIPAY_BIZ_SCENE = "login";
    public static final String NETWORK_ERROR_MSG = "亲，您的手机网络不太顺畅喔~";
    public static final String SYSTEM_ERROR_MSG = "小二很忙，系统很累，请稍后重试";
    public static final String FLOW_CONTROL_MSG = "哎哟喂，被挤爆啦，请稍后重试";
    public static final String ALIPAY_PRE_CONNECT_ACTION = "com.alipay.android.app.pay.ACTION_CREATE_LIVE_CONNECT";
    /**
     * Filled in the order nextUrl, sid, ttid; e.g. "u?x=1", "abc", "ch" give
     * "u?x=1&sid=abc&ttid=ch&refer=tbc".
     */
    public static final String BUY_URL_FMT = "%s&sid=%s&ttid=%s&refer=tbc";
    public static final String PAGE_BUILD_ORDER = "Page_Buy";
    public static final String UT_PAGE_NAME = "ConfirmOrder";
    /**
     * Alias, so the confirm and build pages share the value "Page_Buy".
     */
    public static final String PAGE_CONFIRM_ORDER = PAGE_BUILD_ORDER;
    public static final String PAGE_CREATE_ORDER = "Page_CreateOrder";

}
