/*
 * Turns the gateway's answer bytes for the address list into typed results through the shared
 * address reader. Success yields the body's "data" object as the list, and failure yields the
 * whole body.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.NetworkCallback;
import com.alibaba.triver.kit.api.network.NetworkClient;

/** Asks the gateway for the user's delivery addresses; the answer's data is the address list. */
public class DeliverAddrListCall extends NetworkClient<DeliverAddrListReq, DeliverAddrListRspData, JSONObject> {

    public DeliverAddrListCall(DeliverAddrListReq params, NetworkCallback<DeliverAddrListRspData, JSONObject> callback) {
        super(params, callback);
    }

    @Override
    protected DeliverAddrListRspData configSuccessResponse(byte[] data) {
        // Null when the body is unreadable or lacks a "data" object.
        return AddressResponses.data(data, DeliverAddrListRspData.class);
    }

    @Override
    protected JSONObject configFailureResponse(byte[] data) {
        // Null when the failure body is not JSON; the parse error is logged.
        return AddressResponses.body(data);
    }
}
