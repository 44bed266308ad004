/*
 * Request for the user's delivery addresses for a store. Callers set storeid, maxCount and
 * business on the public fields before toMap reads them.
 */
package com.alibaba.triver.ebiz.request;

import android.os.Bundle;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;

public class DeliverAddrListReq extends RequestParams {

    public long storeid = 0;

    public long maxCount = 0;

    public int business = 0;

    static {
        ComponentRegistry.register(560360373);
    }

    public DeliverAddrListReq(String tag, Bundle sessionToken) {
        super(tag, sessionToken);
        this.api = "mtop.taobao.life.getDeliverAddrListByUserIdAndStoreId";
        this.version = "2.0";
        this.needLogin = true;
    }

    /**
     * The numbers go into the map boxed as Long, Long and Integer, not as strings. A field left at
     * 0 is still sent as 0 rather than being omitted.
     */
    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> param = new HashMap<>();
        param.put("storeid", storeid);
        param.put("maxCount", maxCount);
        param.put("business", business);
        return param;
    }
}
