/*
 * Position slot client on AbsMtopRequestClient: GET with session on and ecode off, reply parsed as
 * PositionResultOutDo_, and onSuccess forwards its PositionResult to the listener when one is
 * reachable.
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

public class PositionClient extends AbsMtopRequestClient<PositionParams, PositionResult> {

	private static final String TAG = "PositionClient";

	@Override
	protected String getApiName() {
		return "mtop.taobao.wireless.home.position";
	}

	@Override
	protected String getApiVersion() {
		return "1.0";
	}

	@Override
	protected void setupMtopRequest(MtopRequest mtopRequest) {
		super.setupMtopRequest(mtopRequest);
		// Set after the base setup so they override it.
		mtopRequest.setNeedEcode(false);
		mtopRequest.setNeedSession(true);
	}

	@Override
	protected void setupRemoteBusiness(RemoteBusiness remoteBusiness) {
		remoteBusiness.reqMethod(MethodEnum.GET);
	}

	@Override
	public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
		// Reset first so the flag clears even if the cast or the listener throws.
		isRequesting = false;
		PositionResultOutDo_ result = null;
		if (baseOutDo != null) {
			result = (PositionResultOutDo_) baseOutDo;
		}
		MtopRequestListener<PositionResult> listener = mRequestListenerRef.get();
		if (listener != null) {
			try {
				if (result != null) {
					listener.onSuccess(result.getData());
				} else {
					// No body still counts as success, handing the listener null.
					listener.onSuccess(null);
				}
			} catch (Throwable throwable) {
				// Exceptions from the listener are logged and not rethrown.
				Log.e(TAG, "Call onSuccess exception", throwable);
			}
		}
	}

	@Override
	protected void sendRequest(RemoteBusiness remoteBusiness) {
		remoteBusiness.startRequest(PositionResultOutDo_.class);
	}
}
