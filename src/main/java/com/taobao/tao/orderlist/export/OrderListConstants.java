/*
 * Holds the intent keys for choosing an order list filter and for asking the list to refresh, plus
 * the filter values as an enum.
 */
package com.taobao.tao.orderlist.export;

public class OrderListConstants {
	/**
	 * 当点击待付款、待发货、待收货、待评价、退款中、全部时的标志位
	 */
	public static final String IN_PARAM_ORDER_LIST_TYPE = "OrderListType";
	
	/**
	 * 当退款、评价等成功后退回订单列表的标志位
	 */
	public static final String INTENT_KEY_ORDER_LIST_NEED_REFRESH = "orderListNeedRefresh";
	
    public enum OrderListType {
		WAIT_TO_PAY, //待付款
		WAIT_TO_SHIPMENTS,//待发货
		WAIT_TO_CONFIRM,//待收货
		REFUNDING_ORDERS,//退款中
		WAIT_TO_EVALUATE,//待评价
		TOTAL_ORDERS,//全部
		ALLSPAEK_SENDFINISHED_ORDERS //待查看
	}
}
