/*
 * Serializable response wrapper holding the hot-sell goods payload in data.
 */
package com.taobao.htao.android.bundle.home.model;

import java.io.Serializable;

public class MtopHotSellGoodsResponse implements Serializable {

	/**
	 * Serializing an instance with non-null data also needs this type to be serializable.
	 */
	private MtopHotSellGoodsResponseData data;

	public MtopHotSellGoodsResponseData getData() {
		return data;
	}

	public void setData(MtopHotSellGoodsResponseData data) {
		this.data = data;
	}

}
