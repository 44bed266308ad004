package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.ebiz.model.DeliverAddrInfo;
import com.alibaba.triver.kit.api.network.NetworkCallback;
import com.alibaba.triver.kit.api.network.NetworkClient;

/** Asks the gateway for the user's delivery address nearest a point; the answer's data is the address. */
public class QueryNearbyDeliverAddrClient extends NetworkClient<QueryNearbyDeliverAddrParams, DeliverAddrInfo, JSONObject> {

    public QueryNearbyDeliverAddrClient(QueryNearbyDeliverAddrParams params, NetworkCallback<DeliverAddrInfo, JSONObject> callback) {
        super(params, callback);
    }

    /** Sends the request; the callback hears the answer on the main thread. */
    public void request() {
        execute();
    }

    @Override
    protected DeliverAddrInfo configSuccessResponse(byte[] data) {
        return AddressResponses.data(data, DeliverAddrInfo.class);
    }

    @Override
    protected JSONObject configFailureResponse(byte[] data) {
        return AddressResponses.body(data);
    }
}
