/*
 * Sends the shop fetch request over MTOP as a POST and hands the decoded ShopFetchResult to the
 * registered listener. The base client drives the call through the overridden hooks. Because
 * sendRequest names ShopFetchResultOutDo_ as the response class, onSuccess can cast the response
 * object to that type.
 */
package com.taobao.android.shop.features.homepage.request;

import android.util.Log;

import com.taobao.android.trade.boost.request.mtop.AbsMtopRequestClient;
import com.taobao.android.trade.boost.request.mtop.RequestListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import tb.ComponentRegistry;

public class ShopFetchClient extends AbsMtopRequestClient<ShopFetchParams, ShopFetchResult> {

    private static final String TAG = "ShopFetchClient";

    static {
        ComponentRegistry.register(-2146835238);
    }

    /**
     * Keeps the base setup, then turns off the ecode and session requirements for this API.
     */
    @Override
    protected void setupMtopRequest(MtopRequest ultronMtopRequest) {
        super.setupMtopRequest(ultronMtopRequest);
        ultronMtopRequest.setNeedEcode(false);
        ultronMtopRequest.setNeedSession(false);
    }

    @Override
    protected void setupRemoteBusiness(RemoteBusiness remoteBusiness) {
        remoteBusiness.reqMethod(MethodEnum.POST);
    }

    /**
     * Clears isRequesting before anything else, so the flag resets even when no listener remains.
     * A null body reaches the listener as onSuccess(null). Exceptions thrown by the listener are
     * logged, not rethrown.
     */
    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        isRequesting = false;
        ShopFetchResultOutDo_ outDo = null;
        if (baseOutDo != null) {
            outDo = (ShopFetchResultOutDo_) baseOutDo;
        }

        final RequestListener<ShopFetchResult> requestListener = mRequestListenerRef.get();
        if (requestListener == null) {
            return;
        }

        try {
            if (outDo == null) {
                requestListener.onSuccess(null);
            } else {
                requestListener.onSuccess(outDo.getData());
            }
        } catch (Throwable e) {
            Log.e(TAG, "Call onSuccess exception", e);
        }
    }

    @Override
    protected void sendRequest(RemoteBusiness remoteBusiness) {
        remoteBusiness.startRequest(ShopFetchResultOutDo_.class);
    }

    @Override
    protected String getApiName() {
        return "mtop.taobao.wireless.shop.fetch";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }
}
