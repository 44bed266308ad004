package com.alibaba.triver.prefetch.mtop;

import android.os.Bundle;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The shop page's data request of a shop mini app: the shop's parameters from its link. The first commit names no
 * gateway API for it, so the gateway refuses it (ANDROID_SYS_MTOPCONTEXT_INIT_ERROR).
 */
public class ShopMtopRequestParam extends RequestParams {
    private final Map<String, String> shopParams;

    public ShopMtopRequestParam(String appId, Bundle startParams, Map<String, String> shopParams) {
        super(appId, startParams);
        this.shopParams = shopParams;
        this.version = "1.0";
    }

    @Override
    public Map<String, Object> toMap() {
        return new HashMap<String, Object>(shopParams);
    }
}
