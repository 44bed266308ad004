/*
 * Turns the gateway's answer bytes for a tip-id place lookup into the callback's types. A
 * successful body goes through AddressResponses.data as PoiIdSearchRspData, and a failed one
 * through AddressResponses.body as a JSONObject; no state is kept.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.NetworkCallback;
import com.alibaba.triver.kit.api.network.NetworkClient;

/** Asks the gateway for the place of a tip's id. */
public class PoiIdSearchCall extends NetworkClient<PoiIdSearchReq, PoiIdSearchRspData, JSONObject> {

    public PoiIdSearchCall(PoiIdSearchReq params, NetworkCallback<PoiIdSearchRspData, JSONObject> callback) {
        super(params, callback);
    }

    @Override
    protected PoiIdSearchRspData configSuccessResponse(byte[] data) {
        return AddressResponses.data(data, PoiIdSearchRspData.class);
    }

    @Override
    protected JSONObject configFailureResponse(byte[] data) {
        return AddressResponses.body(data);
    }
}
