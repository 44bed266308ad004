/*
 * Describes a paged contact-friends call for mtopsdk as a plain data object. API_NAME and VERSION
 * name the endpoint and the NEED_ECODE and NEED_SESSION flags travel with it, while pageStart,
 * pageCount and relationType are the query parameters; each field has a getter and setter.
 */
package com.taobao.tao.msgcenter.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Com_taobao_redbull_contacts_readfriends
 */
public class ComTaobaoRedbullContactsReadfriendsRequest implements IMTOPDataObject {

	/**
	 * Default endpoint and version; setters can override both.
	 */
	private String API_NAME = "com.taobao.redbull.contacts.readfriends";

	private String VERSION = "1.0";

	/**
	 * Both flags start true and change only through their setters.
	 */
	private boolean NEED_ECODE = true;

	private boolean NEED_SESSION = true;

	/**
	 * Both paging fields default to 0, so an object sent without setting them still carries 0 for
	 * each.
	 */
	private long pageCount = 0;

	/**
	 * Held as a string, null until set, while QueryFriendCallback stores relationType on
	 * FriendMember as a number.
	 */
	private String relationType = null;

	private long pageStart = 0;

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

	public long getPageCount() {
		return this.pageCount;
	}

	public void setPageCount(long pageCount) {
		this.pageCount = pageCount;
	}

	public String getRelationType() {
		return this.relationType;
	}

	public void setRelationType(String relationType) {
		this.relationType = relationType;
	}

	public long getPageStart() {
		return this.pageStart;
	}

	public void setPageStart(long pageStart) {
		this.pageStart = pageStart;
	}

}
