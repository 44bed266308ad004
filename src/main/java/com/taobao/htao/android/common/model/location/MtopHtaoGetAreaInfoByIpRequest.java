/*
 * Request object for the area-by-IP lookup that carries only the API name, version and two flags,
 * with no business parameters; each setter replaces its default. Unlike the payment and
 * recommendation requests, NEED_SESSION defaults to false here, as does NEED_ECODE.
 */
package com.taobao.htao.android.common.model.location;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopHtaoGetAreaInfoByIpRequest implements IMTOPDataObject{

	//mtop 必须的字段
	private String API_NAME = "mtop.htao.getAreaInfoByIp";
	private String VERSION = "2.0";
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
