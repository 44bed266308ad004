/*
 * Request data object for fetching the number of orders in each status. Every field, including the
 * API name, version and flags, has a getter and setter, so callers can reconfigure or retarget a
 * single instance before sending it.
 */
package com.taobao.htao.android.mytaobao.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * @description 获取各个状态订单数量
 */
public class OrderCountRequest implements IMTOPDataObject {
	private String API_NAME = "com.taobao.mtop.order.getOrderCount";
	private String VERSION = "*";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	/**
	 * The condition is typed Object, so any value can be set. searchLogistics and statusList stay
	 * null until their setters are called.
	 */
	private Object condition;
	private String searchLogistics = null;
	private String statusList = null;

	public String getAPI_NAME() {
		return API_NAME;
	}

	public void setAPI_NAME (String API_NAME) {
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

	public Object getCondition() {
		return condition;
	}

	public void setCondition(Object condition) {
		this.condition = condition;
	}

	public String getSearchLogistics() {
		return searchLogistics;
	}

	public void setSearchLogistics(String searchLogistics) {
		this.searchLogistics = searchLogistics;
	}

	public String getStatusList() {
		return statusList;
	}

	public void setStatusList(String statusList) {
		this.statusList = statusList;
	}

}
