/*
 * Holds the original price amount as text, in the same shape as PriceInfo.
 */
package com.taobao.htao.android.bundle.detail.model;

/**
 * 原价
 */
public class ReservePrice {
	private String amount;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
