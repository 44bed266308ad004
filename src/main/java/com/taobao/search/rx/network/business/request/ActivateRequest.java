package com.taobao.search.rx.network.business.request;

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
}
