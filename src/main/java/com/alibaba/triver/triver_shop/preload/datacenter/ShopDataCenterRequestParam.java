package com.alibaba.triver.triver_shop.preload.datacenter;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The shop data center's first screen request of a shop mini app: its request data. The first commit names no gateway
 * API for it, so the gateway refuses it (ANDROID_SYS_MTOPCONTEXT_INIT_ERROR).
 */
public class ShopDataCenterRequestParam extends RequestParams {
    private final JSONObject requestData;

    public ShopDataCenterRequestParam(String appId, Bundle startParams, JSONObject requestData) {
        super(appId, startParams);
        this.requestData = requestData;
        this.version = "1.0";
    }

    @Override
    public Map<String, Object> toMap() {
        return new HashMap<String, Object>(requestData);
    }
}
