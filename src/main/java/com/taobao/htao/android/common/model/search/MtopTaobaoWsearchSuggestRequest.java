/*
 * Request object for the search suggestion API: an overridable API name and version "1.0", plus
 * flags with session on and ecode off, followed by eight query fields. Every query field is a
 * String that starts as null, so callers fill in only what they need, and numeric values must
 * already be converted to text.
 */
package com.taobao.htao.android.common.model.search;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWsearchSuggestRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.taobao.wsearch.suggest";
	/**
	 * Differs from the "2.0" used by the other request classes in this package set; changing it
	 * alters which API version the request names.
	 */
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = true;

	/**
	 * Kept as a String, so a count is passed as text such as "10"; it stays null until set.
	 */
	private String max_personal_hot = null;// 个人热搜词取最大个数
	private String ttid = null;// 渠道号
	private String u = null;
	private String utd_id = null;
	private String area = null;
	private String nid = null;
	private String q = null;// 关键词
	private String code = null;// 编码格式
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
	public String getMax_personal_hot() {
		return max_personal_hot;
	}
	public void setMax_personal_hot(String max_personal_hot) {
		this.max_personal_hot = max_personal_hot;
	}
	public String getTtid() {
		return ttid;
	}
	public void setTtid(String ttid) {
		this.ttid = ttid;
	}
	public String getU() {
		return u;
	}
	public void setU(String u) {
		this.u = u;
	}
	public String getUtd_id() {
		return utd_id;
	}
	public void setUtd_id(String utd_id) {
		this.utd_id = utd_id;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getNid() {
		return nid;
	}
	public void setNid(String nid) {
		this.nid = nid;
	}
	public String getQ() {
		return q;
	}
	public void setQ(String q) {
		this.q = q;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	
	


}
