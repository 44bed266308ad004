/*
 * Fetches a URL over HTTP as a String through TNetBuilder, stores it as the loaded data, passes it
 * to a subclass hook, then signals completion.
 */
package com.taobao.htao.android.common.bussiness;

import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.HttpRequest;

public class HttpStringDataBusiness extends BaseDataBusiness {
	private static final String TAG = "HttpStringDataBusiness";
	protected String mHttpUrl;
	protected String name;
	
	public HttpStringDataBusiness(String name,String url){
		this.name = name;
		this.mHttpUrl = url;
	}

	@Override
	public void loadData(ErrorListener errListener) {
		HttpRequest<String> request = new HttpRequest<String>(String.class);
		request.setName(name);
		request.setUrl(mHttpUrl);
		TNetBuilder.instance().async(request, new SuccessListener<String>() {
			@Override
			public void onSuccess(String input) {
				mData = input;
				handleResponseData(input);
				// setLoadEventListener must be called before loadData, since mListener is used
				// here unguarded. Failures go only to errListener and never reach mListener.
				mListener.onFinished();
			}
		}, errListener);
	}

	/**
	 * Empty hook that runs after mData is set and before onFinished.
	 */
	protected void handleResponseData(String data) {
	}
}
