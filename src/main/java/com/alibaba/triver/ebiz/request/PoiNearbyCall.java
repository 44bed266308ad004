package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.NetworkCallback;
import com.alibaba.triver.kit.api.network.NetworkClient;

/** Asks the gateway for the places near a point; the answer's data is the place list. */
public class PoiNearbyCall extends NetworkClient<PoiNearbyReq, PoiNearbyRspData, JSONObject> {

    public PoiNearbyCall(PoiNearbyReq params, NetworkCallback<PoiNearbyRspData, JSONObject> callback) {
        super(params, callback);
    }

    @Override
    protected PoiNearbyRspData configSuccessResponse(byte[] data) {
        return AddressResponses.data(data, PoiNearbyRspData.class);
    }

    @Override
    protected JSONObject configFailureResponse(byte[] data) {
        return AddressResponses.body(data);
    }
}
