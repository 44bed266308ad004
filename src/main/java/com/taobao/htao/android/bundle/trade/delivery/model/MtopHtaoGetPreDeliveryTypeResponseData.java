/*
 * Holds the pre delivery type payload: stationType and areaCode as strings plus one
 * DeliveryMethodResult, each stored and returned unchanged.
 */
package com.taobao.htao.android.bundle.trade.delivery.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 获取跨境详细配送方式
 */
public class MtopHtaoGetPreDeliveryTypeResponseData implements IMTOPDataObject{
	private String  stationType;
	/**
	 * areaCode is a string here but a long in the global delivery service request.
	 */
	private String  areaCode;
	private DeliveryMethodResult  result;
	public String getStationType() {
		return stationType;
	}
	public void setStationType(String stationType) {
		this.stationType = stationType;
	}
	public String getAreaCode() {
		return areaCode;
	}
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
	public DeliveryMethodResult getResult() {
		return result;
	}
	public void setResult(DeliveryMethodResult result) {
		this.result = result;
	}

}
