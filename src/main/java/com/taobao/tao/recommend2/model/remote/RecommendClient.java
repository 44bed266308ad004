/*
 * Fetches recommendation results over mtop. The overrides give the API name and version, turn
 * ecode off and session on, and select GET. sendRequest registers RecommendResultOutDo_ as the
 * response class. onSuccess unwraps that envelope and passes its RecommendResult, or null, to the
 * listener held by the base client.
 */
package com.taobao.tao.recommend2.model.remote;

import android.util.Log;

import com.taobao.android.trade.boost.request.mtop.AbsMtopRequestClient;
import com.taobao.android.trade.boost.request.mtop.MtopRequestListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class RecommendClient extends AbsMtopRequestClient<RecommendParams, RecommendResult> {

    private static final String TAG = "RecommendClient";

    @Override
    protected String getApiName() {
    	return "mtop.taobao.wireless.guess.get";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected void setupMtopRequest(MtopRequest mtopRequest) {
        // Called first, so the ecode and session flags are the last values written here.
        super.setupMtopRequest(mtopRequest);
        mtopRequest.setNeedEcode(false);
        mtopRequest.setNeedSession(true);
    }

    @Override
    protected void setupRemoteBusiness(RemoteBusiness remoteBusiness) {
        remoteBusiness.reqMethod(MethodEnum.GET);
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        isRequesting = false;
        RecommendResultOutDo_ result = null;
        if (baseOutDo != null) {
            result = (RecommendResultOutDo_) baseOutDo;
        }
        MtopRequestListener<RecommendResult> listener = mRequestListenerRef.get();
        if (listener != null) {
            try {
                if (result != null) {
                    listener.onSuccess(result.getData());
                } else {
                    listener.onSuccess(null);
                }
            } catch (Throwable t) {
                Log.e(TAG, "Call onSuccess exception", t);
            }
        }
    }

    @Override
    protected void sendRequest(RemoteBusiness remoteBusiness) {
        remoteBusiness.startRequest(RecommendResultOutDo_.class);
    }
}
