/*
 * Holds the parameters for the item description API: API name, version 2.0, itemId and an isPc
 * switch. Unlike the favorites requests, NEED_ECODE and NEED_SESSION are both false by default.
 */
package com.taobao.htao.android.bundle.detail.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopHtaoGetItemDescInfoRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.htao.getItemDescInfo";
	private String VERSION = "2.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
	private boolean isPc = false;
	/**
	 * Stays 0 until setItemId runs.
	 */
	private long itemId = 0;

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

	/**
	 * The accessor pair is isIsPc and setIsPc, built from the field name isPc as it stands.
	 */
	public boolean isIsPc() {
		return isPc;
	}

	public void setIsPc(boolean isPc) {
		this.isPc = isPc;
	}

	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

}
