/*
 * Holds string constants for the order-create call: its API name and version, parameter keys, the
 * gzip key and value, and an older API name and version.
 */
package com.taobao.android.purchase.core.data.config.api.defaultApi;

public class CreateOrder {

    public static final String API_NAME = "mtop.trade.order.create";
    public static final String VERSION = "4.0";

    public static final String K_PARAMS = "params";
    public static final String K_FEATURE = "feature";
    /**
     * The gzip key and value are kept as separate constants, unlike in the adjust call, which
     * keeps its whole feature JSON in one string.
     */
    public static final String K_GZIP = "gzip";
    public static final String V_GZIP = "true";
    public static final String K_ORDER_MARKER = "orderMarker";
    public static final String K_APP_GUIDE = "appGuide";


    public static final String OLD_API_NAME = "mtop.trade.createOrder";
    public static final String OLD_VERSION = "3.0";

}
