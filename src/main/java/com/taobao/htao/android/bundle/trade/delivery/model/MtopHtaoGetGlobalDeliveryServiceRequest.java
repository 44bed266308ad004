/*
 * Describes a call to the mtop.htao.getGlobalDeliveryService API: the call settings plus areaCode,
 * companyIdList, itemList, stationType, addressId and addressType, each held as given behind a
 * getter and setter. It shares itemList, stationType, addressId and addressType with the delivery
 * fee request, adds areaCode and companyIdList, and has no sendWay.
 */
package com.taobao.htao.android.bundle.trade.delivery.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 获取物流信息Reuqest
 */
public class MtopHtaoGetGlobalDeliveryServiceRequest implements IMTOPDataObject {

	private String API_NAME = "mtop.htao.getGlobalDeliveryService";

	private String VERSION = "2.0";

	private boolean NEED_ECODE = true;

	private boolean NEED_SESSION = true;
	
	/**
	 * areaCode is a long here but a string in the pre delivery type response data, so a value
	 * taken from that reply must be parsed before it is set.
	 */
	private long      areaCode      =0;
	/**
	 * companyIdList is one string, so several ids must be joined into it by the caller; it starts
	 * as null.
	 */
	private String companyIdList    =null;
	private String itemList         =null;
	
	private String stationType      =null;
	private long      addressId     =0;
	private long addressType        =0;

	public String getAPI_NAME() {
		return API_NAME;
	}

	public void setAPI_NAME(String API_NAME) {
		this.API_NAME = API_NAME;
	}

	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String VERSION) {
		this.VERSION = VERSION;
	}

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public void setNEED_ECODE(boolean NEED_ECODE) {
		this.NEED_ECODE = NEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public void setNEED_SESSION(boolean NEED_SESSION) {
		this.NEED_SESSION = NEED_SESSION;
	}

	public long getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(long areaCode) {
		this.areaCode = areaCode;
	}

	public String getCompanyIdList() {
		return companyIdList;
	}

	public void setCompanyIdList(String companyIdList) {
		this.companyIdList = companyIdList;
	}

	public String getItemList() {
		return itemList;
	}

	public void setItemList(String itemList) {
		this.itemList = itemList;
	}
	
	public long getAddressType() {
		return addressType;
	}

	public void setAddressType(long addressType) {
		this.addressType = addressType;
	}

	public String getStationType() {
		return stationType;
	}

	public void setStationType(String stationType) {
		this.stationType = stationType;
	}

	public long getAddressId() {
		return addressId;
	}

	public void setAddressId(long addressId) {
		this.addressId = addressId;
	}

}
