/*
 * Wraps the warehouses reply; data holds the payload with the SetWarehouseInfo list and is null
 * until set.
 */
package com.taobao.htao.android.bundle.trade.delivery.model;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopHtaoGetWarehousesResponse extends BaseOutDo{
	private MtopHtaoGetWarehousesResponseData data;

	public MtopHtaoGetWarehousesResponseData getData() {
		return data;
	}

	public void setData(MtopHtaoGetWarehousesResponseData data) {
		this.data = data;
	}

	
}
