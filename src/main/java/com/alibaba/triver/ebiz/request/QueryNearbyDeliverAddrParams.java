package com.alibaba.triver.ebiz.request;

import android.os.Bundle;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's delivery address nearest a point (or the one of an address id). The first commit names no
 * gateway API for it, so api stays unset and the gateway refuses the request.
 */
public class QueryNearbyDeliverAddrParams extends RequestParams {
    public double longitude = 0;

    public double latitude = 0;

    public long addressid = 0;

    public QueryNearbyDeliverAddrParams(String tag, Bundle sessionToken) {
        super(tag, sessionToken);
        this.needLogin = true;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> param = new HashMap<>();
        param.put("longitude", longitude);
        param.put("latitude", latitude);
        param.put("addressid", addressid);
        return param;
    }
}
