/*
 * Holds the property list and two JSON lookups as the reply gives them, plus a checked skuId that
 * the client sets. The two JSONObject fields are Fastjson maps from string keys to untyped values,
 * so values read from them need casting or typed getters, and a missing key yields null.
 */
package com.taobao.htao.android.bundle.detail.model;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 商品SKU：属性列表，ppath("p1:v1;p2:v2")到skuId的映射，以及skuId到库存价格的映射
 */
public class SkuModel {
	private List<SkuProp> skuProps;
	private JSONObject ppathIdmap;
	private JSONObject skus;
	/**
	 * 已选中的skuId（购物车修改SKU时带入），不由接口返回
	 */
	private String checkedSkuId;

	public List<SkuProp> getSkuProps() {
		return skuProps;
	}

	public void setSkuProps(List<SkuProp> skuProps) {
		this.skuProps = skuProps;
	}

	public JSONObject getPpathIdmap() {
		return ppathIdmap;
	}

	public void setPpathIdmap(JSONObject ppathIdmap) {
		this.ppathIdmap = ppathIdmap;
	}

	public JSONObject getSkus() {
		return skus;
	}

	public void setSkus(JSONObject skus) {
		this.skus = skus;
	}

	public String getCheckedSkuId() {
		return checkedSkuId;
	}

	public void setCheckedSkuId(String checkedSkuId) {
		this.checkedSkuId = checkedSkuId;
	}
}
