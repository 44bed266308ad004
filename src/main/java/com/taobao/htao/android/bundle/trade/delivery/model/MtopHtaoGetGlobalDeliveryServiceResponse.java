/*
 * Wraps the global delivery service reply; data holds the payload with the warehouse, the support
 * values and the delivery service map, and is null until set.
 */
package com.taobao.htao.android.bundle.trade.delivery.model;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopHtaoGetGlobalDeliveryServiceResponse extends BaseOutDo{
	private MtopHtaoGetGlobalDeliveryServiceResponseData data;

	public MtopHtaoGetGlobalDeliveryServiceResponseData getData() {
		return data;
	}

	public void setData(MtopHtaoGetGlobalDeliveryServiceResponseData data) {
		this.data = data;
	}

	
}
