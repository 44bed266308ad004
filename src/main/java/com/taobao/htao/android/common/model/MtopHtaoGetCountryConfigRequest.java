/*
 * Request object for the Mtop API "mtop.htao.queryCountry" version 1.0. It carries no parameters
 * besides the API name, version and flags, and needs neither ecode nor session.
 */
package com.taobao.htao.android.common.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopHtaoGetCountryConfigRequest implements IMTOPDataObject {

	private String API_NAME = "mtop.htao.queryCountry";

	private String VERSION = "1.0";

	private boolean NEED_ECODE = false;

	private boolean NEED_SESSION = false;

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

}
