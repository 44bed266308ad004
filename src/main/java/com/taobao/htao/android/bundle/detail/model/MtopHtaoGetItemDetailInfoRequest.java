/*
 * Holds the parameters for the item detail API at version 3.0: the item id, a language and an area
 * id. NEED_SESSION is true and NEED_ECODE false by default, and each field has a getter and
 * setter.
 */
package com.taobao.htao.android.bundle.detail.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopHtaoGetItemDetailInfoRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.htao.getItemDetailInfo";
	private String VERSION = "3.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = true;
	private long itemId = 0;
	/**
	 * lang starts null and areaId starts at 0, so a request built without their setters carries
	 * neither a language nor an area.
	 */
	private String lang = null;
	private long areaId = 0;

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

	public long getAreaId() {
		return areaId;
	}

	public void setAreaId(long areaId) {
		this.areaId = areaId;
	}

}
