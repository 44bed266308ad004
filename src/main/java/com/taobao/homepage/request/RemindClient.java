/*
 * Sets up and runs the homepage remind call (API version 3.0) over mtop. It sends a session-bound
 * GET without ecode and has the response parsed into RemindResultOutDo_. On success it clears the
 * inherited isRequesting flag and passes the unwrapped RemindResult, or null, to the listener held
 * in the base class.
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

public class RemindClient extends AbsMtopRequestClient<RemindParams, RemindResult> {

    private static final String TAG = "RemindClient";

    @Override
    protected String getApiName() {
        return "mtop.taobao.wireless.homepage.remind";
    }

    @Override
    protected String getApiVersion() {
        return "3.0";
    }

    @Override
    protected void setupMtopRequest(MtopRequest mtopRequest) {
        // The base setup runs first, and these two settings are then applied on top of it.
        super.setupMtopRequest(mtopRequest);
        mtopRequest.setNeedEcode(false);
        mtopRequest.setNeedSession(true);
    }

    @Override
    protected void setupRemoteBusiness(RemoteBusiness remoteBusiness) {
        remoteBusiness.reqMethod(MethodEnum.GET);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object requestContext) {
        // Reset before the listener lookup, so it clears even when nobody is listening.
        isRequesting = false;
        RemindResultOutDo_ result = null;
        if (baseOutDo != null) {
            result = (RemindResultOutDo_) baseOutDo;
        }
        // A null from the reference means the result is discarded without any callback.
        MtopRequestListener<RemindResult> listener = mRequestListenerRef.get();
        if (listener != null) {
            try {
                if (result != null) {
                    listener.onSuccess(result.getData());
                } else {
                    listener.onSuccess(null);
                }
            } catch (Throwable e) {
                Log.e(TAG, "Call onSuccess exception", e);
            }
        }
    }

    @Override
    protected void sendRequest(RemoteBusiness remoteBusiness) {
        // Must name the same class that onSuccess casts to.
        remoteBusiness.startRequest(RemindResultOutDo_.class);
    }
}
