/*
 * Pairs a type string with a url string for one block of the description; nothing here limits
 * which types may occur.
 */
package com.taobao.htao.android.bundle.detail.model;

/**
 * 图文详情的一项：type为"img"时url为图片地址
 */
public class MobileDescItem {
	private String type;
	private String url;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
