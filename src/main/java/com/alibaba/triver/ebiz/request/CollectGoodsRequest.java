package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.kit.api.network.NetworkCallback;
import com.alibaba.triver.kit.api.network.NetworkClient;

/** Adds an item to the user's favourites (the old API): true once the gateway has done it, false for a failure. */
public class CollectGoodsRequest extends NetworkClient<CollectGoodsParam, Boolean, Boolean> {

    public CollectGoodsRequest(CollectGoodsParam params, NetworkCallback<Boolean, Boolean> callback) {
        super(params, callback);
    }

    @Override
    protected Boolean configSuccessResponse(byte[] data) {
        return Boolean.TRUE;
    }

    @Override
    protected Boolean configFailureResponse(byte[] data) {
        return Boolean.FALSE;
    }
}
