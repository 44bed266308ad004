/*
 * Fetches the WeApp shop page view over MTOP as a GET and delivers the decoded WeAppPageViewResult
 * to the listener. The base client invokes these overrides. Because sendRequest names
 * WeAppPageViewResultOutDo_, onSuccess can cast the response to it.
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

public class WeAppPageViewClient extends AbsMtopRequestClient<WeAppPageViewParams, WeAppPageViewResult> {

    private static final String TAG = "WeAppPageViewClient";

    static {
        ComponentRegistry.register(1841594141);
    }

    /**
     * Base setup runs first, then ecode and session are switched off for this call.
     */
    @Override
    protected void setupMtopRequest(MtopRequest ultronMtopRequest) {
        super.setupMtopRequest(ultronMtopRequest);
        ultronMtopRequest.setNeedEcode(false);
        ultronMtopRequest.setNeedSession(false);
    }

    @Override
    protected void setupRemoteBusiness(RemoteBusiness remoteBusiness) {
        remoteBusiness.reqMethod(MethodEnum.GET);
    }

    /**
     * isRequesting is cleared first, so it resets even with no listener left. A null body is
     * passed on as onSuccess(null), and exceptions from the listener are caught and logged.
     */
    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        isRequesting = false;
        WeAppPageViewResultOutDo_ outDo = null;
        if (baseOutDo != null) {
            outDo = (WeAppPageViewResultOutDo_) baseOutDo;
        }

        final RequestListener<WeAppPageViewResult> requestListener = mRequestListenerRef.get();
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
        remoteBusiness.startRequest(WeAppPageViewResultOutDo_.class);
    }

    /**
     * Paired with version "1.0" from getApiVersion to select the endpoint.
     */
    @Override
    protected String getApiName() {
        return "mtop.shop.view.getshoppageview";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }
}
