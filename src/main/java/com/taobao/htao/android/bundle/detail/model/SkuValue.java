/*
 * Describes one selectable value with valueId, name and imgUrl strings; none is checked, so each
 * stays null until set.
 */
package com.taobao.htao.android.bundle.detail.model;

/**
 * SKU属性值（如“红色”），valueId与属性id组成ppath的一段 "propId:valueId"
 */
public class SkuValue {
	private String valueId;
	private String name;
	private String imgUrl;

	public String getValueId() {
		return valueId;
	}

	public void setValueId(String valueId) {
		this.valueId = valueId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
