package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.NetworkCallback;
import com.alibaba.triver.kit.api.network.NetworkClient;

/** Asks the gateway for the places of a city that match a keyword, page by page. */
public class PoiKeywordCall extends NetworkClient<PoiKeywordReq, PoiKeywordRspData, JSONObject> {

    public PoiKeywordCall(PoiKeywordReq params, NetworkCallback<PoiKeywordRspData, JSONObject> callback) {
        super(params, callback);
    }

    @Override
    protected PoiKeywordRspData configSuccessResponse(byte[] data) {
        return AddressResponses.data(data, PoiKeywordRspData.class);
    }

    @Override
    protected JSONObject configFailureResponse(byte[] data) {
        return AddressResponses.body(data);
    }
}
