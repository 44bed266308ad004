/*
 * Check client on AbsMtopRequestClient: GET with session on and ecode off, reply parsed as
 * OpeningCeremonyResultOutDo_, and onSuccess forwards its OpeningCeremonyResult to the listener if
 * one is still reachable.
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

/**
 * 开机屏判断接口
 *
 */
public class OpeningCeremonyClient extends AbsMtopRequestClient<OpeningCeremonyParams, OpeningCeremonyResult> {

	private static final String TAG = "OpeningCeremonyClient";

	@Override
	protected String getApiName() {
		return "com.taobao.wireless.homepage.act1212.OpenningService.check";
	}

	@Override
	protected String getApiVersion() {
		return "1.0";
	}

	@Override
	protected void setupMtopRequest(MtopRequest mtopRequest) {
		super.setupMtopRequest(mtopRequest);
		// Applied after super.setupMtopRequest, so these flags take precedence over the base
		// settings.
		mtopRequest.setNeedEcode(false);
		mtopRequest.setNeedSession(true);
	}

	@Override
	protected void setupRemoteBusiness(RemoteBusiness remoteBusiness) {
		remoteBusiness.reqMethod(MethodEnum.GET);
	}

	@Override
	public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
		// Cleared before the cast, so a body of another type cannot leave the client marked as
		// requesting.
		isRequesting = false;
		OpeningCeremonyResultOutDo_ result = null;
		if (baseOutDo != null) {
			result = (OpeningCeremonyResultOutDo_) baseOutDo;
		}
		// The reference may no longer hold a listener; then the result is dropped silently.
		MtopRequestListener<OpeningCeremonyResult> listener = mRequestListenerRef.get();
		if (listener != null) {
			try {
				if (result != null) {
					listener.onSuccess(result.getData());
				} else {
					// A null body is delivered as onSuccess(null) rather than as a failure.
					listener.onSuccess(null);
				}
			} catch (Throwable throwable) {
				// Exceptions thrown by the listener are logged here and go no further.
				Log.e(TAG, "Call onSuccess exception", throwable);
			}
		}
	}

	@Override
	protected void sendRequest(RemoteBusiness remoteBusiness) {
		remoteBusiness.startRequest(OpeningCeremonyResultOutDo_.class);
	}
}
