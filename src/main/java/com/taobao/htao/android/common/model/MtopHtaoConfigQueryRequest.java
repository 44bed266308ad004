/*
 * Request object for the Mtop API "mtop.htao.config.query" version 1.0, which needs neither ecode
 * nor session.
 */
package com.taobao.htao.android.common.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopHtaoConfigQueryRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.htao.config.query";

	private String VERSION = "1.0";

	private boolean NEED_ECODE = false;

	private boolean NEED_SESSION = false;
	
	/**
	 * The only payload field; it stays null until setRequest is called.
	 */
	private String request = null;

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

	public String getRequest() {
		return request;
	}

	public void setRequest(String request) {
		this.request = request;
	}
	
	
	
}
