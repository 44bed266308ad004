/*
 * Wraps the delivery fee reply; its data field carries the fee payload and is null until set.
 */
package com.taobao.htao.android.bundle.trade.delivery.model;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopHtaoGetDeliveryFeeResponse extends BaseOutDo{
	private MtopHtaoGetDeliveryFeeResponseData data;

	public MtopHtaoGetDeliveryFeeResponseData getData() {
		return data;
	}

	public void setData(MtopHtaoGetDeliveryFeeResponseData data) {
		this.data = data;
	}

	
}
