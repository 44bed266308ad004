/*
 * Builds a search-suggestion request from the caller's area, code and query, adds the
 * application's channel id as the ttid, converts it into an Mtop request typed to
 * SearchSuggestResponse and sends it asynchronously.
 */
package com.taobao.htao.android.common.bussiness.search.suggest;

import com.alibaba.taffy.mvc.TApplication;
import com.alibaba.taffy.mvc.mvc.TBusiness;
import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.request.Mtop2Request;
import com.alibaba.taffy.net.util.RequestUtil;
import com.taobao.htao.android.common.model.search.MtopTaobaoWsearchSuggestRequest;
import com.taobao.htao.android.common.model.search.suggest.SearchSuggestRequest;
import com.taobao.htao.android.common.model.search.suggest.SearchSuggestResponse;

public class SearchSuggestionBusiness extends TBusiness {
	public void querySuggestion(SearchSuggestRequest request){
		final MtopTaobaoWsearchSuggestRequest requestOri = new MtopTaobaoWsearchSuggestRequest();
		requestOri.setArea(request.getArea());
		requestOri.setTtid(TApplication.instance().channelId());
		requestOri.setCode(request.getCode());
		requestOri.setQ(request.getQ());
		Mtop2Request<SearchSuggestResponse> requestMtop = RequestUtil.toMtopReuqest(requestOri, SearchSuggestResponse.class);
		// No success or error listener is passed, so the caller gets no response back from this
		// method.
		TNetBuilder.instance().async(requestMtop);
	}
}
