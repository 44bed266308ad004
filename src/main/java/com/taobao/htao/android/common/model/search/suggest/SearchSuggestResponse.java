/*
 * Wraps a search suggestion reply, holding its whole payload as one SearchSuggestResponseData
 * object.
 */
package com.taobao.htao.android.common.model.search.suggest;

public class SearchSuggestResponse {

	private SearchSuggestResponseData data;

	public SearchSuggestResponseData getData() {
		return data;
	}

	public void setData(SearchSuggestResponseData data) {
		this.data = data;
	}

}
