/*
 * Request for the logged-in user's stored name and phone. It needs login but no body fields, so
 * toMap returns a fresh empty map on each call.
 */
package com.alibaba.triver.ebiz.request;

import android.os.Bundle;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;

public class QueryNameMobileParams extends RequestParams {

    static {
        ComponentRegistry.register(1182948304);
    }

    public QueryNameMobileParams(String tag, Bundle sessionToken) {
        super(tag, sessionToken);
        this.api = "mtop.taobao.wlc.getNamaAndMobile";
        this.version = "1.0";
        this.needLogin = true;
    }

    @Override
    public Map<String, Object> toMap() {
        return new HashMap<>();
    }
}
