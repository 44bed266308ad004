/*
 * Describes one banner-info call for mtopsdk as a plain data object. API_NAME and VERSION name the
 * endpoint, the NEED_ECODE and NEED_SESSION flags travel with the call, and sourceType and url
 * carry its parameters; every field has a matching getter and setter.
 */
package com.taobao.tao.msgcenter.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Mtop_com_taobao_mtop_redbull_getbannerinfo
 */
public class ComTaobaoMtopRedbullGetbannerinfoRequest implements IMTOPDataObject {

	/**
	 * Default endpoint and version; the setters can point the same object at another API or
	 * version.
	 */
	private String API_NAME = "mtop.com.taobao.mtop.redbull.getbannerinfo";

	private String VERSION = "2.0";

	/**
	 * Both flags start true and change only through their setters.
	 */
	private boolean NEED_ECODE = true;

	private boolean NEED_SESSION = true;

	/**
	 * Both parameters are null until a caller sets them.
	 */
	private String sourceType = null;

	private String url = null;

	/**
	 *  get/set
	 */
	public String getAPI_NAME() {
		return this.API_NAME;
	}

	public void setAPI_NAME(String apiname){
		this.API_NAME=apiname;
	}
	
	public String getVERSION() {
		return this.VERSION;
	}

	public void setVERSION(String version){
		this.VERSION=version;
	}
	
	public boolean isNEED_ECODE() {
		return this.NEED_ECODE;
	}

	public void setNEED_ECODE(boolean need_ecode){
		this.NEED_ECODE=need_ecode;
	}
	
	public boolean isNEED_SESSION() {
		return this.NEED_SESSION;
	}
	
	public void setNEED_SESSION(boolean need_session){
		this.NEED_SESSION=need_session;
	}

	public String getSourceType() {
		return this.sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
