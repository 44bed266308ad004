package com.alibaba.triver.ebiz.request;

import android.os.Bundle;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The input tips of a typed keyword in a city, near a point. The first commit names no gateway API for
 * it, so api stays unset and the gateway refuses the request (the tips list stays empty).
 */
public class InputTipsSearchReq extends RequestParams {
    public String key = null;

    public String city = null;

    public double latitude = 0;

    public double longitude = 0;

    public InputTipsSearchReq(String tag, Bundle sessionToken) {
        super(tag, sessionToken);
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> param = new HashMap<>();
        param.put("key", key);
        param.put("city", city);
        param.put("latitude", latitude);
        param.put("longitude", longitude);
        return param;
    }
}
