/*
 * Holds the suggest API name and version; its only constructor is protected and passes null for
 * all three arguments.
 */
package com.taobao.search.rx.network.business.request;

/**
 * 各个搜索页的suggest请求
 */
public class SuggestRequest extends SuggestApiBaseRequest {
	// 接口名称
	public static final String API_NAME = "mtop.taobao.wsearch.suggest";
	public static final String API_VERSION = "1.0";
	protected SuggestRequest() {
		super(null, null, null);
	}
}
