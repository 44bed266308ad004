/*
 * Holds the parameter keys and fixed values for the build-order request. These are the keys for
 * item, quantity, SKU, cart ids, buy-now flag, service, booking dates and extra parameters, plus
 * the API name and version. BuildOrderQueryListener reads API_NAME for its error reports and
 * service trace.
 */
package com.taobao.tao.purchase.network;

public class BuildOrderRequest {

	public static final String K_ITEM_ID = "itemId";
	public static final String K_QUANTITY = "quantity";
	public static final String K_SKU_ID = "skuId";
	public static final String K_CART_IDS = "cartIds";
	public static final String K_BUY_NOW = "buyNow";
	public static final String k_BUILD_ORDER_PARAMS = "buildOrderParams";
	public static final String K_SERVICE_ID = "serviceId";
	public static final String K_BUY_PARAM = "buyParam";
	public static final String K_EXPARAMS = "exParams";
	public static final String K_BOOKING_DATE = "bookingDate";
	public static final String K_ENTRANCE_DATE = "entranceDate";

	public static final String K_TG_KEY = "tgKey";
	public static final String K_CO_VERSION = "coVersion";

	public static final String K_WEBSITE_LANGUAGE = "websiteLanguage";
	public static final String K_FLJ = "flj";
	public static final String K_APDID_TOKEN = "apdidToken";

	/**
	 * The buy-now flag is sent as the string "true" or "false", not as a boolean.
	 */
	public static final String V_BUY_NOW_TRUE = "true";
	public static final String V_BUY_NOW_FALSE = "false";
	/**
	 * API_NAME and VERSION are not final, so any code can reassign them.
	 */
	public static String API_NAME = "mtop.trade.buildOrder";
	public static String VERSION = "3.0";

}
