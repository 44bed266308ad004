/*
 * Wraps the pre delivery type reply; its data field carries stationType, areaCode and a
 * DeliveryMethodResult, and is null until set.
 */
package com.taobao.htao.android.bundle.trade.delivery.model;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 获取跨境详细配送方式
 */
public class MtopHtaoGetPreDeliveryTypeResponse extends BaseOutDo {
	private MtopHtaoGetPreDeliveryTypeResponseData data;

	public MtopHtaoGetPreDeliveryTypeResponseData getData() {
		return data;
	}

	public void setData(MtopHtaoGetPreDeliveryTypeResponseData data) {
		this.data = data;
	}

}
