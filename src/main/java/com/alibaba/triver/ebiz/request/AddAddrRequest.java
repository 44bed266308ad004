/*
 * Turns the gateway's answer bytes for a new address into typed results through the shared address
 * reader.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.NetworkCallback;
import com.alibaba.triver.kit.api.network.NetworkClient;

/** Adds a delivery address for the user; the answer's data names the new address. */
public class AddAddrRequest extends NetworkClient<AddAddrParams, AddAddrRspData, JSONObject> {

    public AddAddrRequest(AddAddrParams params, NetworkCallback<AddAddrRspData, JSONObject> callback) {
        super(params, callback);
    }

    @Override
    protected AddAddrRspData configSuccessResponse(byte[] data) {
        return AddressResponses.data(data, AddAddrRspData.class);
    }

    @Override
    protected JSONObject configFailureResponse(byte[] data) {
        // The whole body as JSON, or null when it cannot be parsed.
        return AddressResponses.body(data);
    }
}
