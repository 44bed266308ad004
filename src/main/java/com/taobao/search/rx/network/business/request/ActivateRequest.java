package com.taobao.search.rx.network.business.request;

import java.util.Map;

/**
 * 激活 Request
 *
 */
public class ActivateRequest extends SuggestApiBaseRequest {
	// 接口名称
	public static final String API_NAME = "mtop.taobao.wsearch.suggest";
	public static final String API_VERSION = "1.0";
	/**
	 * Passes null for all three base constructor arguments; only subclasses or same-package code
	 * can construct this.
	 */
	protected ActivateRequest() {
		super(null, null, null);
	}

	/**
	 * The activate groups of a search door: the door's global params are sent as given, after the
	 * activate area.
	 */
	public ActivateRequest(Map<String, String> globalParams) {
		super(API_NAME, API_VERSION, "activate");
		addDataParam("area", "active_page");
		if (globalParams != null) {
			for (Map.Entry<String, String> entry : globalParams.entrySet()) {
				addDataParam(entry.getKey(), entry.getValue());
			}
		}
	}
}
