package com.taobao.tao.msgcenter.mtop;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Describes a time-based goods call for mtopsdk as a plain data object. Where the page request
 * uses a page number, this one uses a start time and a count, plus sysTag and ext. API_NAME and
 * VERSION name the endpoint, the NEED_ECODE and NEED_SESSION flags travel with it, and being
 * Serializable the whole object can be written out with Java serialization.
 */
public class MtopGetGoodsByTimeRequest implements Serializable,IMTOPDataObject {

	/**
	 * Java serialization refuses a stream whose id differs from this one, so it must change
	 * whenever the fields change incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	private String API_NAME = "";

	private String VERSION = "1.0";

	/**
	 * Both flags start true and change only through their setters.
	 */
	private boolean NEED_ECODE = true;

	private boolean NEED_SESSION = true;

	/**
	 *  查询的起始时间
	 */
	private long startTime = 0;

	/**
	 *  查询数量
	 */
	private long pageSize = 0;

	/**
	 * No initializer, so null until set.
	 */
	private String sysTag;

	/**
	 * Also null until set.
	 */
	private String ext;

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

	/**
	 * 查询的起始时间
	 */
	public long getStartTime() {
		return this.startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * 查询数量
	 */
	public long getPageSize() {
		return this.pageSize;
	}

	public void setPageSize(long pageSize) {
		this.pageSize = pageSize;
	}

	public String getSysTag() {
		return this.sysTag;
	}

	public void setSysTag(String sysTag) {
		this.sysTag = sysTag;
	}

	public String getExt() {
		return this.ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

}
