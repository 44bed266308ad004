package com.alibaba.triver.prefetch.mtop;

import com.alibaba.triver.kit.api.network.NetworkCallback;
import com.alibaba.triver.kit.api.network.NetworkClient;

import java.nio.charset.StandardCharsets;

/** Sends the shop page's data request; a success and a failure answer their body's text. */
public class ShopMtopRequestClient extends NetworkClient<ShopMtopRequestParam, String, String> {
    public ShopMtopRequestClient(ShopMtopRequestParam params, NetworkCallback<String, String> callback) {
        super(params, callback);
    }

    @Override
    protected String configSuccessResponse(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }

    @Override
    protected String configFailureResponse(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
