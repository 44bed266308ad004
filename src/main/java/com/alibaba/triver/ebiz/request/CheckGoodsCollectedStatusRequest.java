package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.NetworkCallback;
import com.alibaba.triver.kit.api.network.NetworkClient;

/** Asks whether an item is in the user's favourites (the old API): the answer's "collectStatus", as the bridge reads the
 * new API's answer; null when the answer has none; false for a failure. */
public class CheckGoodsCollectedStatusRequest extends NetworkClient<CheckGoodsCollectedStatusParam, Boolean, Boolean> {

    public CheckGoodsCollectedStatusRequest(CheckGoodsCollectedStatusParam params, NetworkCallback<Boolean, Boolean> callback) {
        super(params, callback);
    }

    @Override
    protected Boolean configSuccessResponse(byte[] data) {
        JSONObject result = answerData(data);
        return result == null ? null : result.getBoolean("collectStatus");
    }

    @Override
    protected Boolean configFailureResponse(byte[] data) {
        return Boolean.FALSE;
    }
}
