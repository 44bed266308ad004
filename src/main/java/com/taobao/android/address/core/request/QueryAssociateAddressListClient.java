/*
 * Fetches address suggestions from the addressguessdtos API by GET and passes the
 * QueryAssociateAddressListResult to the listener. Unlike the station and delivery clients, this
 * one sends the request with both ecode and session switched off.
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

public class QueryAssociateAddressListClient extends AbsMtopRequestClient<QueryAssociateAddressListParams, QueryAssociateAddressListResult> {
    private static final String TAG = "QueryAssociateAddressListClient";

    @Override
    protected String getApiName() {
        return "mtop.milavan.cndzk.addressguessdtos.string.string.int.get";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected void setupMtopRequest(MtopRequest request) {
        super.setupMtopRequest(request);
        // Both flags are set to false after the base setup, replacing any value that setup left.
        request.setNeedEcode(false);
        request.setNeedSession(false);
    }

    @Override
    protected void setupRemoteBusiness(RemoteBusiness remoteBusiness) {
        ((MtopBuilder) remoteBusiness).reqMethod(MethodEnum.GET);
    }

    @Override
    protected void sendRequest(RemoteBusiness remoteBusiness) {
        remoteBusiness.startRequest(QueryAssociateAddressListResultOutDo_.class);
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        // Cleared before anything else, so the flag resets whether or not a listener remains.
        isRequesting = false;

        QueryAssociateAddressListResultOutDo_ outDo = baseOutDo != null ? ((QueryAssociateAddressListResultOutDo_)baseOutDo) : null;

        RequestListener<QueryAssociateAddressListResult> listener = mRequestListenerRef.get();
        if (listener == null) {
            return;
        }
        try {
            // A null output object reaches the listener as a null result, not as an error.
            if (outDo == null) {
                listener.onSuccess(null);
                return;
            }
            listener.onSuccess(outDo.getData());
        } catch (Throwable e) {
            Log.e(TAG, "Call onSuccess exception", e);
        }
    }
}
