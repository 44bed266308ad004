/*
 * Describes one SKU property: an id, a name and the SkuValue choices under it, all stored as given
 * with no checks; the values list stays null if never set.
 */
package com.taobao.htao.android.bundle.detail.model;

import java.util.List;

/**
 * SKU属性（如“颜色”）及其可选值
 */
public class SkuProp {
	private String propId;
	private String propName;
	private List<SkuValue> values;

	public String getPropId() {
		return propId;
	}

	public void setPropId(String propId) {
		this.propId = propId;
	}

	public String getPropName() {
		return propName;
	}

	public void setPropName(String propName) {
		this.propName = propName;
	}

	public List<SkuValue> getValues() {
		return values;
	}

	public void setValues(List<SkuValue> values) {
		this.values = values;
	}
}
