/*
 * Sets up and runs the homepage refresh call over mtop. It names the API and its version, asks for
 * a POST that carries the session and no ecode, and has the response parsed into
 * RefreshResultOutDo_. On success it clears the inherited isRequesting flag, unwraps the data and
 * passes it to the listener taken from the base class's listener reference.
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

public class RefreshClient extends AbsMtopRequestClient<RefreshParams, RefreshResult> {

    private static final String TAG = "RefreshClient";

    @Override
    protected String getApiName() {
        return "mtop.taobao.wireless.home.refresh";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected void setupMtopRequest(MtopRequest mtopRequest) {
        // The base setup runs first, so these two settings are applied on top of whatever it
        // configured.
        super.setupMtopRequest(mtopRequest);
        mtopRequest.setNeedEcode(false);
        mtopRequest.setNeedSession(true);
    }

    @Override
    protected void setupRemoteBusiness(RemoteBusiness remoteBusiness) {
        remoteBusiness.reqMethod(MethodEnum.POST);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object requestContext) {
        // Cleared before any listener check, so the flag resets even when no listener remains to
        // receive the result.
        isRequesting = false;
        RefreshResultOutDo_ result = null;
        if (baseOutDo != null) {
            result = (RefreshResultOutDo_) baseOutDo;
        }
        // If the reference yields null, the result is dropped and no callback happens.
        MtopRequestListener<RefreshResult> listener = mRequestListenerRef.get();
        if (listener != null) {
            try {
                if (result != null) {
                    listener.onSuccess(result.getData());
                } else {
                    // A missing response object still reaches the listener, as a null payload
                    // rather than as a failure.
                    listener.onSuccess(null);
                }
            } catch (Throwable e) {
                Log.e(TAG, "Call onSuccess exception", e);
            }
        }
    }

    @Override
    protected void sendRequest(RemoteBusiness remoteBusiness) {
        // The class passed here must match the cast in onSuccess, or that cast throws
        // ClassCastException.
        remoteBusiness.startRequest(RefreshResultOutDo_.class);
    }
}
