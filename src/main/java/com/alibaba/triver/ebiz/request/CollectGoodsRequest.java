package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.NetworkCallback;
import com.alibaba.triver.kit.api.network.NetworkClient;

import java.nio.charset.StandardCharsets;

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

    /** The answer's data object, null for a body that is no JSON object. */
    static JSONObject data(byte[] body) {
        try {
            JSONObject answer = JSONObject.parseObject(new String(body, StandardCharsets.UTF_8));
            return answer == null ? null : answer.getJSONObject("data");
        } catch (RuntimeException e) {
            return null;
        }
    }
}
