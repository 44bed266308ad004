/*
 * Reward lookup client on AbsMtopRequestClient: its hooks supply the API name and version, send a
 * POST with session on and useWua called, and have the reply parsed as GuessRewardResultOutDo_,
 * whose data onSuccess passes to the listener if one is still reachable.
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

public class GuessRewardClient extends AbsMtopRequestClient<GuessReward, GuessRewardResult> {

    private static final String TAG = "GuessRewardClient";

    @Override
    protected String getApiName() {
        return "mtop.wireless.guess.reward.get";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected void setupMtopRequest(MtopRequest mtopRequest) {
        super.setupMtopRequest(mtopRequest);
        // Applied after super.setupMtopRequest, so ecode off and session on take precedence over
        // whatever the base set.
        mtopRequest.setNeedEcode(false);
        mtopRequest.setNeedSession(true);
    }

    @Override
    protected void setupRemoteBusiness(RemoteBusiness remoteBusiness) {
        remoteBusiness.reqMethod(MethodEnum.POST);
        remoteBusiness.useWua();
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        // Cleared before anything else, so the flag is reset even if the cast or the listener call
        // below throws.
        isRequesting = false;
        GuessRewardResultOutDo_ result = null;
        if (baseOutDo != null) {
            // Matches the class passed to startRequest in sendRequest.
            result = (GuessRewardResultOutDo_) baseOutDo;
        }
        // The reference can yield null, in which case the result is dropped.
        MtopRequestListener<GuessRewardResult> listener = mRequestListenerRef.get();
        if (listener != null) {
            try {
                if (result != null) {
                    listener.onSuccess(result.getData());
                } else {
                    // A missing body still reaches the listener as onSuccess(null), so listeners
                    // must accept null.
                    listener.onSuccess(null);
                }
            }catch (Throwable throwable) {
                Log.e(TAG, "Call onSuccess exception", throwable);
            }
        }
    }

    @Override
    protected void sendRequest(RemoteBusiness remoteBusiness) {
        remoteBusiness.startRequest(GuessRewardResultOutDo_.class);
    }
}
