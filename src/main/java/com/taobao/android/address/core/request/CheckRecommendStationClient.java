/*
 * Asks the needRecommendStation API, by GET with ecode and session required, whether a station
 * should be recommended. The typed result goes to the registered listener. sendRequest names
 * CheckRecommendStationResultOutDo_ as the output class, so onSuccess can cast the output it
 * receives and unwrap its data.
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

public class CheckRecommendStationClient extends AbsMtopRequestClient<CheckRecommendStationParams, CheckRecommendStationResult> {
    private static final String TAG = "CheckRecommendStationClient";

    @Override
    protected String getApiName() {
        return "mtop.milavan.cuntaonetwork.station.needRecommendStation";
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
        remoteBusiness.startRequest(CheckRecommendStationResultOutDo_.class);
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        // The in-flight flag is cleared before the listener check, so it is reset even when no
        // listener is left to notify.
        isRequesting = false;

        CheckRecommendStationResultOutDo_ outDo = baseOutDo != null ? ((CheckRecommendStationResultOutDo_)baseOutDo) : null;

        RequestListener<CheckRecommendStationResult> listener = mRequestListenerRef.get();
        if (listener == null) {
            return;
        }
        try {
            // A missing output object is passed on as a null result instead of being treated as a
            // failure, so listeners must accept null.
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
