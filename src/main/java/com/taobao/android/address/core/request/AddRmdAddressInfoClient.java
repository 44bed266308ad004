/*
 * Sends a GET request to the userSignAgreement station-relation API through the shared mtop client
 * base, with ecode and session required. The raw MtopResponse goes to the caller's listener,
 * because startRequest is called here without an output class to parse into.
 */
package com.taobao.android.address.core.request;

import android.util.Log;

import com.taobao.android.trade.boost.request.mtop.AbsMtopRequestClient;
import com.taobao.android.trade.boost.request.mtop.RequestListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

public class AddRmdAddressInfoClient extends AbsMtopRequestClient<AddRmdAddressInfoParams, MtopResponse> {
    private static final String TAG = "AddRmdAddressInfoClient";

    @Override
    protected String getApiName() {
        return "mtop.milavan.station.stationrelation.userSignAgreement";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected void setupMtopRequest(MtopRequest request) {
        // The base setup runs first, and then both flags are forced on for this API.
        super.setupMtopRequest(request);
        request.setNeedEcode(true);
        request.setNeedSession(true);
    }

    @Override
    protected void setupRemoteBusiness(RemoteBusiness remoteBusiness) {
        ((MtopBuilder) remoteBusiness).reqMethod(MethodEnum.GET);
    }

    @Override
    protected void sendRequest(RemoteBusiness remoteBusiness) {
        remoteBusiness.startRequest();
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        // When the listener reference no longer yields a listener, the response is dropped without
        // notice.
        RequestListener<MtopResponse> listener = mRequestListenerRef.get();
        if (listener == null) {
            return;
        }
        try {
            listener.onSuccess(mtopResponse);
        } catch (Throwable e) {
            Log.e(TAG, "Call onSuccess exception", e);
        }
    }
}
