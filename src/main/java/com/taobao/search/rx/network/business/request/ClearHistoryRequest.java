/*
 * Asks the suggest API, in its active_page area, to clean the search history, with history set to
 * off and src set to c2c.
 */
package com.taobao.search.rx.network.business.request;

/**
 * 清除搜历史
 *
 */
public class ClearHistoryRequest extends SuggestApiBaseRequest {
	// 接口名称
	public static final String API_NAME = "mtop.taobao.wsearch.suggest";
	public static final String API_VERSION = "1.0";
	public ClearHistoryRequest() {
		super(API_NAME, API_VERSION, true, false, "suggest");
		addDataParam("area", "active_page");
		addDataParam("src", "c2c");
		addDataParam("history", "off");
		addDataParam("action", "clean");
	}
}
