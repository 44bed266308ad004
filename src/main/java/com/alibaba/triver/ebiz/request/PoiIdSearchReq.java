package com.alibaba.triver.ebiz.request;

import android.os.Bundle;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The place of an input tip's id. The first commit names no gateway API for it, so api stays unset and
 * the gateway refuses the request (a picked tip then selects nothing).
 */
public class PoiIdSearchReq extends RequestParams {
    public String id = null;

    public PoiIdSearchReq(String tag, Bundle sessionToken) {
        super(tag, sessionToken);
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> param = new HashMap<>();
        param.put("id", id);
        return param;
    }
}
