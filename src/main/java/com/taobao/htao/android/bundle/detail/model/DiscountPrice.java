/*
 * Keeps the discounted price as text, with a plain getter and setter.
 */
package com.taobao.htao.android.bundle.detail.model;

/**
 * 折扣价格
 */
public class DiscountPrice {
	private String price;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
