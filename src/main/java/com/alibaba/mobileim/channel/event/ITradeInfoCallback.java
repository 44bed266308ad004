/*
 * Reports an order's new status together with the order id and the counterpart.
 */
package com.alibaba.mobileim.channel.event;

/**
 * 订单状态变化的通知
 */
public interface ITradeInfoCallback {

	void onOrderStatusChange(long orderId, String to, int status);
}
