/*
 * Nearby POI search request. The caller sets a coordinate, a result count and the extensions flag
 * before toMap sends them, and needLogin is left as RequestParams sets it.
 */
package com.alibaba.triver.ebiz.request;

import android.os.Bundle;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;

public class PoiNearbyReq extends RequestParams {
    public long count = 0;

    public double longitude = 0;

    public double latitude = 0;

    public boolean extensions = false;

    static {
        ComponentRegistry.register(-284330272);
    }

    public PoiNearbyReq(String tag, Bundle sessionToken) {
        super(tag, sessionToken);
        this.api = "mtop.taobao.life.poi.nearbySearch";
        this.version = "2.0";
    }

    /**
     * Values go in boxed as Long, Double and Boolean. A coordinate left unset is sent as 0.0,
     * which reads as a real point rather than a missing one.
     */
    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> param = new HashMap<>();
        param.put("count", count);
        param.put("longitude", longitude);
        param.put("latitude", latitude);
        param.put("extensions", extensions);
        return param;
    }
}
