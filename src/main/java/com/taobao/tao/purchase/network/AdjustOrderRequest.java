package com.taobao.tao.purchase.network;

/**
 * The API name and version of the adjust-order request.
 */
public class AdjustOrderRequest {

	public static String API_NAME = "mtop.trade.adjustBuildOrder";
	public static String VERSION = "1.0";
}
