/*
 * Keyword POI search request. Callers set key, city, page, offset and extensions, and toMap sends
 * them to the keyword search API at version 2.0.
 */
package com.alibaba.triver.ebiz.request;

import android.os.Bundle;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;

public class PoiKeywordReq extends RequestParams {
    public String key = null;

    public String city = null;

    public long page = 0;

    public long offset = 0;

    public boolean extensions = false;

    static {
        ComponentRegistry.register(-248205100);
    }

    /**
     * Unlike the address requests, the constructor leaves needLogin untouched, so it keeps
     * whatever value RequestParams gives it.
     */
    public PoiKeywordReq(String tag, Bundle sessionToken) {
        super(tag, sessionToken);
        this.api = "mtop.taobao.life.poi.keywordSearch";
        this.version = "2.0";
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("offset", offset);
        param.put("extensions", extensions);
        param.put("key", key);
        param.put("city", city);
        return param;
    }
}
