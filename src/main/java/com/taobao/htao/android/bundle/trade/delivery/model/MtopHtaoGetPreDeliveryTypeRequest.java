/*
 * Carries only the call settings for the mtop.htao.getPreDeliveryType API: its name, its version
 * and two flags, each a mutable instance field with no request parameters beside them.
 */
package com.taobao.htao.android.bundle.trade.delivery.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 获取跨境详细配送方式
 */
public class MtopHtaoGetPreDeliveryTypeRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.htao.getPreDeliveryType";

	private String VERSION = "2.0";

	/**
	 * Both flags default to true and can be changed on each instance separately.
	 */
	private boolean NEED_ECODE = true;

	private boolean NEED_SESSION = true;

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

}
