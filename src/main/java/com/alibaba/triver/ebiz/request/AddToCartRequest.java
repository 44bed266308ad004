package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.NetworkCallback;
import com.alibaba.triver.kit.api.network.NetworkClient;

import java.nio.charset.StandardCharsets;

/** Adds a mini app's items to the cart: the answer's data (its "bizIds"), or the failure's body as text. */
public class AddToCartRequest extends NetworkClient<AddToCartParams, JSONObject, String> {

    public AddToCartRequest(AddToCartParams params, NetworkCallback<JSONObject, String> callback) {
        super(params, callback);
    }

    @Override
    protected JSONObject configSuccessResponse(byte[] data) {
        return answerData(data);
    }

    @Override
    protected String configFailureResponse(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
