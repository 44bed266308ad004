/*
 * Wraps a list of guarantee labels; the getter hands back the stored list itself, not a copy.
 */
package com.taobao.htao.android.bundle.detail.model;

import java.util.List;

/**
 * 商品保障信息（如正品保障、七天退换）
 */
public class GoodsGuaranteeInfo {
	private List<String> guarantees;

	public List<String> getGuarantees() {
		return guarantees;
	}

	public void setGuarantees(List<String> guarantees) {
		this.guarantees = guarantees;
	}
}
