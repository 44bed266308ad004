/*
 * Looks up the user's related station through getUserRelatedStation, by GET with ecode and session
 * required. The QueryRmdAddressInfoResult unwrapped from QueryRmdAddressInfoResultOutDo_ goes to
 * the listener. The request flow matches the other typed clients here, with the base class holding
 * the listener reference.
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

public class QueryRmdAddressInfoClient extends AbsMtopRequestClient<QueryRmdAddressInfoParams, QueryRmdAddressInfoResult> {
    private static final String TAG = "QueryRmdAddressInfoClient";

    @Override
    protected String getApiName() {
        return "mtop.milavan.station.stationrelation.getUserRelatedStation";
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
        remoteBusiness.startRequest(QueryRmdAddressInfoResultOutDo_.class);
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        // The flag is reset before the listener check, so a vanished listener does not leave the
        // client marked as requesting.
        isRequesting = false;

        QueryRmdAddressInfoResultOutDo_ outDo = baseOutDo != null ? ((QueryRmdAddressInfoResultOutDo_)baseOutDo) : null;

        RequestListener<QueryRmdAddressInfoResult> listener = mRequestListenerRef.get();
        if (listener == null) {
            return;
        }
        try {
            // A missing output object is reported as a successful null result, so the listener
            // must handle null.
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
