/*
 * Declares a search hint mtop request that only subclasses can build, passing null for every
 * constructor argument.
 */
package com.taobao.search.rx.network.business.request;

import com.taobao.search.rx.network.mtop.SearchRxMtopRequest;

/**
 * 搜索热词请求
 */
public class GatherHintRequest extends SearchRxMtopRequest {
	protected GatherHintRequest() {
		super(null, null, null);
	}
}
