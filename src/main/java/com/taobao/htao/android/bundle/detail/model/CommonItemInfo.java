/*
 * Holds two string fields, item id and title, each with a plain getter and setter; nothing is
 * checked, so either may stay null.
 */
package com.taobao.htao.android.bundle.detail.model;

/**
 * 评价所属商品的基本信息
 */
public class CommonItemInfo {
	private String itemId;
	private String title;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
