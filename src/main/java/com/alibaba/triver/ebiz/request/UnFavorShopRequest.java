package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.kit.api.network.NetworkCallback;
import com.alibaba.triver.kit.api.network.NetworkClient;

import java.nio.charset.StandardCharsets;

/** Stops following a shop's account: the answer's body as text, or the failure's body as text. */
public class UnFavorShopRequest extends NetworkClient<UnFavorShopParam, String, String> {

    public UnFavorShopRequest(UnFavorShopParam params, NetworkCallback<String, String> callback) {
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
