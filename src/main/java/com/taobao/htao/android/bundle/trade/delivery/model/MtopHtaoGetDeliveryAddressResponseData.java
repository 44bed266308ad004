/*
 * Holds the delivery address reply payload as one list of HouseAddressInfo; the getter returns the
 * stored list itself, or null when it is unset.
 */
package com.taobao.htao.android.bundle.trade.delivery.model;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopHtaoGetDeliveryAddressResponseData implements IMTOPDataObject{
	private List<HouseAddressInfo> result;

	public List<HouseAddressInfo> getResult() {
		return result;
	}

	public void setResult(List<HouseAddressInfo> result) {
		this.result = result;
	}

	
}
