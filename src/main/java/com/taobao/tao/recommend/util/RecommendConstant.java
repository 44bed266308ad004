/*
 * Holds recommendation app ids, channel ids and business-parameter key names as constants, with
 * the same values as RecRequestTool plus the favourite-goods channel.
 */
package com.taobao.tao.recommend.util;

public class RecommendConstant {
	public static final int APPID_SUCCESSFUL_PAYMENT = 1640; // 支付成功推荐
	public static final int APPID_ORDER_DETAIL = 1639; // 详情页
	public static final int APPID_ORDER_LIST = 2497; // 订单列表页
	public static final int APPID_CONFIRM_RECEIPT = 1560; // 确认收货
	public static final int ORDER_DETAILS_CN_WL = 2113;//国内部分的物流推荐
	public static final String CART = "REC_ONLINE_CAR"; // 购物车
	public static final String ORDER_DETAIL = "REC_ORDER_BUY"; // 订单详情
	public static final String WU_LIU = "REC_WULIU"; // 物流
	public static final String ORDER_LIST = "REC_ORDER_LIST_NULL"; // 订单列表页
	public static final String GOOD_DETAIL_DOUBLE11 = "REC_DETAIL_GOOD_DOUBLE11"; // 宝贝详情页
	/**
	 * RecMaker maps this channel to the Page_MarketCart page name.
	 */
	public static final String MC_CART = "REC_ONLINE_MC_CAR";
	public static final String FAV_GOODS_CHANNEL="REC_ONLINE_COLLECTION";//收藏商品
	
	public static final String DETAIL_SHOP_RECOMMEND="REC_SHOP";
	
	/**
	 * These name bizParam map entries; RecRequestTool fills the map under the same strings.
	 */
	public static final String BIZ_APP_ID_KEY = "appid";
	public static final String BIZ_ITEM_ID_KEY = "itemIds";
	public static final String BIZ_ORDER_ID_KEY = "orderId";
	public static final String BIZ_CAT_ID_KEY = "catIds";
}
