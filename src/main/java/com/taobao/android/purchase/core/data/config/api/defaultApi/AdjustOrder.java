/*
 * Holds string constants for the order-adjust call: its API name and version, parameter keys, a
 * feature value requesting gzip, and an older API name and version.
 */
package com.taobao.android.purchase.core.data.config.api.defaultApi;

public class AdjustOrder {
    public static final String API_NAME = "mtop.trade.order.adjust";
    public static final String VERSION = "5.0";
    public static final String K_PARAMS = "params";
    public static final String K_FEATURE = "feature";
    public static final String V_FEATURE = "{\"gzip\":\"true\"}";
    public static final String OLD_API_NAME = "mtop.trade.adjustBuildOrder";
    public static final String OLD_VERSION = "1.0";
}
