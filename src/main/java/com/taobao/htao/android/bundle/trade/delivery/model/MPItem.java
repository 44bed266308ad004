/*
 * Holds item id, sku and count as text, unchecked.
 */
package com.taobao.htao.android.bundle.trade.delivery.model;

/**
 * 下单物品参数：商品id、sku、数量，以JSON数组的一项传给配送接口
 */
public class MPItem {
	private String itemId;
	private String sku;
	/**
	 * Count is a String, not a number, so values such as "0" or "-1" pass through unchanged.
	 */
	private String count;

	/**
	 * Leaves all three fields null until the setters fill them.
	 */
	public MPItem() {
	}

	public MPItem(String itemId, String sku, String count) {
		this.itemId = itemId;
		this.sku = sku;
		this.count = count;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
