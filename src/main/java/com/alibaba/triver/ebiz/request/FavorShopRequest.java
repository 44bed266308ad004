package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.NetworkCallback;
import com.alibaba.triver.kit.api.network.NetworkClient;

import java.nio.charset.StandardCharsets;

/** Follows (favours) a shop's account for the user: the answer's body as text, or the failure's body as JSON. */
public class FavorShopRequest extends NetworkClient<FavorShopParam, String, JSONObject> {

    public FavorShopRequest(FavorShopParam params, NetworkCallback<String, JSONObject> callback) {
        super(params, callback);
    }

    @Override
    protected String configSuccessResponse(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }

    @Override
    protected JSONObject configFailureResponse(byte[] data) {
        try {
            return JSONObject.parseObject(new String(data, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
