/*
 * Home page load client on AbsMtopRequestClient: it sends a GET with session on and ecode off, has
 * the reply parsed as HomePageResultOutDo_, and onSuccess passes its HomePageResult to the
 * listener if one is reachable. HomePageClient2 inherits all of this and changes only the API
 * name.
 */
package com.taobao.homepage.request;

import android.util.Log;

import com.taobao.android.trade.boost.request.mtop.AbsMtopRequestClient;
import com.taobao.android.trade.boost.request.mtop.MtopRequestListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class HomePageClient extends AbsMtopRequestClient<HomePageParams, HomePageResult> {

	private static final String TAG = "HomePageClient";

	@Override
	protected String getApiName() {
		return "mtop.taobao.wireless.home.load";
	}

	@Override
	protected String getApiVersion() {
		return "1.0";
	}

	@Override
	protected void setupMtopRequest(MtopRequest mtopRequest) {
		super.setupMtopRequest(mtopRequest);
		mtopRequest.setNeedEcode(false);
		mtopRequest.setNeedSession(true);
	}

	@Override
	protected void setupRemoteBusiness(RemoteBusiness remoteBusiness) {
		remoteBusiness.reqMethod(MethodEnum.GET);
	}

	@Override
	public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
		// Reset before the cast and the listener call, so it is cleared even if either throws.
		isRequesting = false;
		HomePageResultOutDo_ result = null;
		if (baseOutDo != null) {
			result = (HomePageResultOutDo_) baseOutDo;
		}
		MtopRequestListener<HomePageResult> listener = mRequestListenerRef.get();
		if (listener != null) {
			try {
				if (result != null) {
					listener.onSuccess(result.getData());
				} else {
					// An empty body is still reported as success, with null data.
					listener.onSuccess(null);
				}
			} catch (Throwable throwable) {
				// Listener exceptions are logged and swallowed so they never leave this callback.
				Log.e(TAG, "Call onSuccess exception", throwable);
			}
		}
	}

	@Override
	protected void sendRequest(RemoteBusiness remoteBusiness) {
		remoteBusiness.startRequest(HomePageResultOutDo_.class);
	}

}
