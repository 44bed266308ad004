/*
 * Parameters for adding an item to favorites through the mini-app collection API at version 1.0,
 * with login required and the caller's headers attached.
 */
package com.alibaba.triver.ebiz.request;

import android.os.Bundle;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;

public class NewCollectGoodsParam extends RequestParams {
    private String mItemId;

    static {
        ComponentRegistry.register(1202518860);
    }

    public NewCollectGoodsParam(String tag, Bundle sessionToken, String itemId, Map<String, String> headers) {
        super(tag, sessionToken);

        this.mItemId = itemId;
        this.needLogin = true;
        this.api = "mtop.taobao.miniapp.items.collection.collect";
        this.version = "1.0";
        this.headers = headers;
    }

    /**
     * Only itemId is sent. There is no favorite type here, unlike the version 2.0 add-collect
     * parameters.
     */
    @Override
    public Map<String, Object> toMap() {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("itemId", mItemId);
        return paramMap;
    }
}
