package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.NetworkCallback;
import com.alibaba.triver.kit.api.network.NetworkClient;

/** Asks whether the user follows a shop's account: the answer's "followState" is "1" (as the brand zone bar reads it);
 * null for an answer without data; false for a failure. */
public class CheckShopFavoredStatusRequest extends NetworkClient<CheckShopFavoredStatusParam, Boolean, Boolean> {

    public CheckShopFavoredStatusRequest(CheckShopFavoredStatusParam params, NetworkCallback<Boolean, Boolean> callback) {
        super(params, callback);
    }

    @Override
    protected Boolean configSuccessResponse(byte[] data) {
        JSONObject result = answerData(data);
        return result == null ? null : "1".equals(result.getString("followState"));
    }

    @Override
    protected Boolean configFailureResponse(byte[] data) {
        return Boolean.FALSE;
    }
}
