/*
 * Calls the completeTown delivery API by GET, with ecode and session required, and passes the
 * CompleteTownResult unwrapped from CompleteTownResultOutDo_ to the listener. The base class
 * supplies the request setup and the listener reference. This class only fixes the API name,
 * version, flags, method and output type.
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

public class CompleteTownClient extends AbsMtopRequestClient<CompleteTownParams, CompleteTownResult> {
    private static final String TAG = "CompleteTownClient";

    @Override
    protected String getApiName() {
        return "com.taobao.mtop.deliver.completeTown";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected void setupMtopRequest(MtopRequest request) {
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
        remoteBusiness.startRequest(CompleteTownResultOutDo_.class);
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        // Reset first, so the flag clears even if the listener is gone or throws.
        isRequesting = false;

        CompleteTownResultOutDo_ outDo = baseOutDo != null ? ((CompleteTownResultOutDo_)baseOutDo) : null;

        RequestListener<CompleteTownResult> listener = mRequestListenerRef.get();
        if (listener == null) {
            return;
        }
        try {
            // With no output object the listener still gets a success call, but with null.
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
