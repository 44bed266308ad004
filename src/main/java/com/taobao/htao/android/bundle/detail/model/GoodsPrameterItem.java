/*
 * Holds one name and value pair of strings, which PrametersAdapter reads to fill the two text
 * views of a parameter row.
 */
package com.taobao.htao.android.bundle.detail.model;

/**
 * 商品参数（规格参数页的一行：名称 - 值）
 */
public class GoodsPrameterItem {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
