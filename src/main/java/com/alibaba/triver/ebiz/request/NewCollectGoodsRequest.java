package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.NetworkCallback;
import com.alibaba.triver.kit.api.network.NetworkClient;

/** Adds an item to the mini app's favourites: the answer's data (its "result"), or false for a failure. */
public class NewCollectGoodsRequest extends NetworkClient<NewCollectGoodsParam, JSONObject, Boolean> {

    public NewCollectGoodsRequest(NewCollectGoodsParam params, NetworkCallback<JSONObject, Boolean> callback) {
        super(params, callback);
    }

    @Override
    protected JSONObject configSuccessResponse(byte[] data) {
        return answerData(data);
    }

    @Override
    protected Boolean configFailureResponse(byte[] data) {
        return Boolean.FALSE;
    }
}
