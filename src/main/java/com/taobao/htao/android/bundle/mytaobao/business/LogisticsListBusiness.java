/*
 * Pages through a list of order logistics entries, ten per request. currPage starts at 1 and is
 * sent as the page number on every queryLogistics call, so callers advance it with nextPage or
 * setCurrPage before querying. Only nextPage, loadingStart and loadingFinish change the loading
 * flag. queryLogistics never touches it, so callers must clear it themselves when a response or
 * error arrives.
 */
package com.taobao.htao.android.bundle.mytaobao.business;

import com.alibaba.taffy.mvc.TAF;
import com.alibaba.taffy.mvc.mvc.TBusiness;
import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.TNetTask;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.Mtop2Request;
import com.alibaba.taffy.net.response.Response;
import com.alibaba.taffy.net.util.RequestUtil;
import com.taobao.htao.android.bundle.mytaobao.model.logisticslist.MtopHtaoOrderQueryRequest;
import com.taobao.htao.android.bundle.mytaobao.model.logisticslist.MtopHtaoOrderQueryResponse;
import com.taobao.htao.android.common.UserConfig;

public class LogisticsListBusiness extends TBusiness {
	/** 分页加载页面size */
	public static final long PAGE_SIZE = 10;
	/**
	 * Counts from one: after two nextPage calls it is 3, and the next query asks for page 3 with a
	 * size of 10.
	 */
	private long currPage = 1;
	private boolean loading;

	public void setCurrPage(long currPage) {
		this.currPage = currPage;
	}

	public long getCurrPage() {
		return currPage;
	}

	/**
	 * Also marks loading as started, so a caller that checks isLoading can avoid requesting
	 * another page while one is in flight.
	 */
	public void nextPage() {
		currPage++;
		loading = true;
	}

	public TNetTask<Response<MtopHtaoOrderQueryResponse>> queryLogistics(
			SuccessListener<MtopHtaoOrderQueryResponse> successListener,
			ErrorListener errorListener) {
		MtopHtaoOrderQueryRequest request = new MtopHtaoOrderQueryRequest();
		UserConfig userConfig = new UserConfig(TAF.application());
		request.setLang(userConfig.getLanguage());
		request.setPageSize(PAGE_SIZE);
		// Read when the query is built, so the page sent is whatever currPage holds at that
		// moment.
		request.setPageNo(currPage);

		Mtop2Request<MtopHtaoOrderQueryResponse> mtopRequest = RequestUtil.toMtopReuqest(request,
				MtopHtaoOrderQueryResponse.class);
		return TNetBuilder.instance().async(mtopRequest, successListener, errorListener);
	}
	public boolean isLoading() {
		return loading;
	}

	public void loadingFinish() {
		this.loading = false;
	}
	public void loadingStart() {
		this.loading = true;
	}
}
