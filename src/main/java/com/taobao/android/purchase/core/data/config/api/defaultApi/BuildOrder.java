/*
 * Holds string constants for the order-build call: its API name and version, the keys of its
 * request parameters, the two string values of the buy-now flag, and an older API name and
 * version. The constants hold no state and have no behaviour.
 */
package com.taobao.android.purchase.core.data.config.api.defaultApi;

public class BuildOrder {

    public static final String API_NAME = "mtop.trade.order.build";

    public static final String VERSION = "4.0";

    /**
     * Parameter keys. Each value is the exact field name placed in the request, so renaming a
     * value changes what is sent rather than just the Java name.
     */
    public static final String K_BUY_NOW = "buyNow";
    public static final String K_CART_IDS = "cartIds";
    public static final String K_BUY_PARAM = "buyParam";
    public static final String K_EXPARAMS = "exParams";
    public static final String K_APDID_TOKEN = "apdidToken";
    public static final String K_BUILD_ORDER_PARAMS = "buildOrderParams";
    public static final String K_ITEM_ID = "itemId";
    public static final String K_SKU_ID = "skuId";
    public static final String K_QUANTITY = "quantity";
    public static final String K_SERVICE_ID = "serviceId";
    public static final String K_ENTRANCE_DATE = "entranceDate";
    public static final String K_BOOKING_DATE = "bookingDate";
    public static final String K_TG_KEY = "tgKey";
    public static final String K_CO_VERSION = "coVersion";
    public static final String K_FLJ = "flj";
    public static final String K_WEBSITE_LANGUAGE = "websiteLanguage";

    /**
     * The buy-now flag is sent as the string "true" or "false", not as a boolean.
     */
    public static final String V_BUY_NOW_TRUE = "true";
    public static final String V_BUY_NOW_FALSE = "false";

    /**
     * An older API name and version, kept next to the current ones.
     */
    public static final String OLD_API_NAME = "mtop.trade.buildOrder";
    public static final String OLD_VERSION = "3.0";
}
