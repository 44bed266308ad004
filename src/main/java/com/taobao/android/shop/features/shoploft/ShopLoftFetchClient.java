/*
 * Sends the loft detail request as an mtop POST and delivers the parsed data to a registered
 * listener. The base request client drives the call: it lets setupMtopRequest and
 * setupRemoteBusiness configure the request, then sendRequest starts it with
 * ShopLoftFetchResultOutDo_ as the response type. That lets onSuccess cast the parsed body back
 * and pass its data on.
 */
package com.taobao.android.shop.features.shoploft;

import android.util.Log;

import com.taobao.android.trade.boost.request.mtop.AbsMtopRequestClient;
import com.taobao.android.trade.boost.request.mtop.RequestListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import tb.ClassLoadTracker;

public class ShopLoftFetchClient extends AbsMtopRequestClient<ShopLoftFetchParams,ShopLoftFetchResult> {

    private static final String TAG = "ShopLoftFetchClient";

    static {
        ClassLoadTracker.track(292714914);
    }

    @Override
    protected void setupMtopRequest(MtopRequest mtopRequest) {
        super.setupMtopRequest(mtopRequest);
        // Turns off the ecode and session requirements on top of what the base setup already set.
        mtopRequest.setNeedEcode(false);
        mtopRequest.setNeedSession(false);
    }

    @Override
    protected void setupRemoteBusiness(RemoteBusiness remoteBusiness) {
        remoteBusiness.reqMethod(MethodEnum.POST);
    }

    @Override
    public void onSuccess(int requestId, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        // Cleared first, so the flag resets even when no listener is left to notify.
        isRequesting = false;
        ShopLoftFetchResultOutDo_ outDo = (baseOutDo != null) ? (ShopLoftFetchResultOutDo_)baseOutDo : null;
        RequestListener<ShopLoftFetchResult> listener = mRequestListenerRef.get();
        if (listener == null) {
            return;
        }
        try {
            // A response with no parsed body still reaches the listener, as a null result.
            if(outDo == null){
                listener.onSuccess(null);
            }
            else{
                listener.onSuccess(outDo.getData());
            }
        } catch (Throwable throwable) {
            // 捕获开发者代码回调的错误，不影响后续代码执行
            Log.e(TAG,"Call onSuccess exception",throwable);
        }
    }

    @Override
    protected void sendRequest(RemoteBusiness remoteBusiness) {
        remoteBusiness.startRequest(ShopLoftFetchResultOutDo_.class);
    }

    @Override
    protected String getApiName() {
        return "mtop.taobao.wireless.loft.detail.fetch";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }
}
