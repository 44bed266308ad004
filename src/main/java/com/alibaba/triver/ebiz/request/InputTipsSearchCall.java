/*
 * Turns the gateway's answer bytes for an input-tips query into the callback's types. A successful
 * body goes through AddressResponses.data as InputTipsSearchRspData, and a failed one through
 * AddressResponses.body as a JSONObject; neither path keeps any state of its own.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.NetworkCallback;
import com.alibaba.triver.kit.api.network.NetworkClient;

/** Asks the gateway for the input tips of a typed keyword. */
public class InputTipsSearchCall extends NetworkClient<InputTipsSearchReq, InputTipsSearchRspData, JSONObject> {

    public InputTipsSearchCall(InputTipsSearchReq params, NetworkCallback<InputTipsSearchRspData, JSONObject> callback) {
        super(params, callback);
    }

    @Override
    protected InputTipsSearchRspData configSuccessResponse(byte[] data) {
        return AddressResponses.data(data, InputTipsSearchRspData.class);
    }

    @Override
    protected JSONObject configFailureResponse(byte[] data) {
        return AddressResponses.body(data);
    }
}
