/*
 * Wraps the delivery address reply; the data field holds the payload whose result list carries the
 * addresses, and it stays null until set.
 */
package com.taobao.htao.android.bundle.trade.delivery.model;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopHtaoGetDeliveryAddressResponse extends BaseOutDo{
	private MtopHtaoGetDeliveryAddressResponseData data;

	public MtopHtaoGetDeliveryAddressResponseData getData() {
		return data;
	}

	public void setData(MtopHtaoGetDeliveryAddressResponseData data) {
		this.data = data;
	}

	
}
