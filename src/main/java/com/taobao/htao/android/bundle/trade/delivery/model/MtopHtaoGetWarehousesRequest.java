/*
 * Describes a call to the mtop.htao.getWarehouses API: the call settings plus companyIdList,
 * locationId, addressType and areaId, each set and read through its own accessor with no checks.
 */
package com.taobao.htao.android.bundle.trade.delivery.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 获取个性化设置仓库信息Reuqest
 */
public class MtopHtaoGetWarehousesRequest implements IMTOPDataObject {

	private String API_NAME = "mtop.htao.getWarehouses";

	private String VERSION = "2.0";

	private boolean NEED_ECODE = true;

	private boolean NEED_SESSION = true;
	
	/**
	 * companyIdList is one string, so several company ids must be packed into it by the caller; it
	 * stays null if unset.
	 */
	private String  companyIdList  =null;
	/**
	 * The three long parameters default to 0, so a parameter left unset reads back the same as one
	 * set to 0.
	 */
	private long  locationId  =0;
	private long  addressType =0;
	private long  areaId      =0;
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

	public String getCompanyIdList() {
		return companyIdList;
	}

	public void setCompanyIdList(String companyIdList) {
		this.companyIdList = companyIdList;
	}

	public long getLocationId() {
		return locationId;
	}

	public void setLocationId(long locationId) {
		this.locationId = locationId;
	}

	public long getAddressType() {
		return addressType;
	}

	public void setAddressType(long addressType) {
		this.addressType = addressType;
	}

	public long getAreaId() {
		return areaId;
	}

	public void setAreaId(long areaId) {
		this.areaId = areaId;
	}

}
