/*
 * Requests the shop menu over MTOP as a GET and passes the decoded ShopMenuResult to the listener.
 * The base client calls these hooks. Naming ShopMenuResultOutDo_ in sendRequest is what makes the
 * cast in onSuccess valid.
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

public class ShopMenuClient extends AbsMtopRequestClient<ShopMenuParams, ShopMenuResult> {

    private static final String TAG = "ShopMenuClient";

    static {
        ComponentRegistry.register(-1935854155);
    }

    /**
     * Calls the base setup first, then clears the ecode and session requirements.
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
     * Resets isRequesting before the listener lookup, so it is cleared even if the listener is
     * gone. A missing body becomes onSuccess(null), and a listener exception is only logged.
     */
    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        isRequesting = false;
        ShopMenuResultOutDo_ outDo = null;
        if (baseOutDo != null) {
            outDo = (ShopMenuResultOutDo_) baseOutDo;
        }

        final RequestListener<ShopMenuResult> requestListener = mRequestListenerRef.get();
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
        remoteBusiness.startRequest(ShopMenuResultOutDo_.class);
    }

    /**
     * The base client reads name and version together; this endpoint is called at version "2.0".
     */
    @Override
    protected String getApiName() {
        return "mtop.sns.menu.getMenuV2";
    }

    @Override
    protected String getApiVersion() {
        return "2.0";
    }
}
