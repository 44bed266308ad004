/*
 * Turns the shop data center's raw answer bytes into text for the callback: the NetworkClient base
 * sends the request built from the param and hands a success body or a failure body to the
 * matching method, and both decode it the same way.
 */
package com.alibaba.triver.triver_shop.preload.datacenter;

import com.alibaba.triver.kit.api.network.NetworkCallback;
import com.alibaba.triver.kit.api.network.NetworkClient;

import java.nio.charset.StandardCharsets;

/** Sends the shop data center's request; a success and a failure answer their body's text. */
public class ShopDataCenterRequestClient extends NetworkClient<ShopDataCenterRequestParam, String, String> {
    public ShopDataCenterRequestClient(ShopDataCenterRequestParam params, NetworkCallback<String, String> callback) {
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
