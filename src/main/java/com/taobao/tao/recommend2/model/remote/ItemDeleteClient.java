/*
 * Sends the item-delete request over mtop and hands the parsed ItemDeleteResult to the listener
 * held by the base client. The overrides supply the API name and version, turn ecode off and
 * session on, and select GET. sendRequest registers ItemDeleteResultOutDo_ as the response class,
 * which is the type onSuccess casts the body to.
 */
package com.taobao.tao.recommend2.model.remote;

import android.util.Log;

import com.taobao.android.trade.boost.request.mtop.AbsMtopRequestClient;
import com.taobao.android.trade.boost.request.mtop.MtopRequestListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class ItemDeleteClient extends AbsMtopRequestClient<ItemDeleteParams, ItemDeleteResult> {
	private static final String TAG = "ItemDeleteClient";

	@Override
	protected String getApiName() {
		return "mtop.taobao.wireless.guess.del";
	}

	@Override
	protected String getApiVersion() {
		return "1.0";
	}

	@Override
	protected void setupMtopRequest(MtopRequest mtopRequest) {
		// Super runs first, so the two flags below are set after whatever it configures.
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
		isRequesting = false;
		ItemDeleteResultOutDo_ result = null;
		if (baseOutDo != null) {
			result = (ItemDeleteResultOutDo_) baseOutDo;
		}
		MtopRequestListener<ItemDeleteResult> listener = mRequestListenerRef.get();
		if (listener != null) {
			try {
				if (result != null) {
					listener.onSuccess(result.getData());
				} else {
					listener.onSuccess(null);
				}
			} catch (Throwable t) {
				Log.e(TAG, "Call onSuccess exception", t);
			}
		}
	}

	@Override
	protected void sendRequest(RemoteBusiness remoteBusiness) {
		remoteBusiness.startRequest(ItemDeleteResultOutDo_.class);
	}
}
