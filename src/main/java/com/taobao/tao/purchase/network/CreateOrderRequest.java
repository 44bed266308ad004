package com.taobao.tao.purchase.network;

/**
 * The API name and version of the create-order request.
 */
public class CreateOrderRequest {

	public static String API_NAME = "mtop.trade.createOrder";
	public static String VERSION = "3.0";
}
