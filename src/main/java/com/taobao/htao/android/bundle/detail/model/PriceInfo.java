/*
 * Holds a single price amount as text, with a plain getter and setter.
 */
package com.taobao.htao.android.bundle.detail.model;

/**
 * 商品价格
 */
public class PriceInfo {
	private String amount;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
