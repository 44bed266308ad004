package com.alibaba.triver.kit.favor;

import android.os.Bundle;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the service account (the pub account) of a mini app, by its id. The first commit names no API for it, so
 * the request goes out without one; the favour action sends it only when the service account switch is on.
 */
public class GetServiceAccountInfoParam extends RequestParams {

    public GetServiceAccountInfoParam(String appId, Bundle startParams) {
        super(appId, startParams);
        this.needLogin = true;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> params = new HashMap<>();
        params.put("miniapp_id", getAppId());
        return params;
    }
}
