/*
 * Holds int codes for Alipay payment types. The codes are not contiguous: 0, 1, 2 and 4 are used,
 * and 3 is skipped.
 */
package com.taobao.htao.android.common.model.alipay;

/**
 * 支付宝支付类型
 */
public class PayType {
	
	public static final int WAIT_BUYER_PAY = 0;
	/**
	 * 确认收货
	 */
	public static final int CONFIRM_RECEIPT = 1;
	
	public static final int FRIEND_PAY = 2;
	
	/**
	 * 进度条支付
	 */
	public static final int Progress_PAY = 4;
}
