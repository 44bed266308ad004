/*
 * Holds the API name, version, two boolean flags and the query parameters for one item-detail
 * call, in a mutable object marked with the mtopsdk IMTOPDataObject interface. Every field,
 * including the API name and version, can be read and replaced through its own getter and setter.
 */
package com.taobao.htao.android.bundle.detail.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopHtaoGetItemDetailInfoV2Request implements IMTOPDataObject{
	// API接口名称
	private String API_NAME = "mtop.htao.getItemDetailInfoV2";

	// API版本号
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false; 

	private boolean NEED_SESSION   = true; 

	// API的参数
	private String countryCode = null;
	
	/**
	 * This is a primitive long, so an item id that was never set reads as 0, not null; the same
	 * holds for areaId below.
	 */
	private long itemId = 0;
	
	private String lang = null;
	
	/**
	 * Defaults to true, while the string parameters stay null until their setters run.
	 */
	private boolean forApp = true;
	
	private long areaId = 0;

	/* getter */
	public String getAPI_NAME() {
		return API_NAME;
	}

	public void setAPI_NAME(String aPI_NAME) {
		API_NAME = aPI_NAME;
	}

	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public void setNEED_ECODE(boolean nEED_ECODE) {
		NEED_ECODE = nEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public void setNEED_SESSION(boolean nEED_SESSION) {
		NEED_SESSION = nEED_SESSION;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public boolean isForApp() {
		return forApp;
	}

	public void setForApp(boolean forApp) {
		this.forApp = forApp;
	}

	public long getAreaId() {
		return areaId;
	}

	public void setAreaId(long areaId) {
		this.areaId = areaId;
	}
}
