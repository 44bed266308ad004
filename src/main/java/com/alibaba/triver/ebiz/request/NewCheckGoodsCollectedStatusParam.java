/*
 * Item favorite check that, unlike the older check, sends only the item id, uses version 1.0, and
 * passes caller-supplied headers through to the request.
 */
package com.alibaba.triver.ebiz.request;

import android.os.Bundle;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;

public class NewCheckGoodsCollectedStatusParam extends RequestParams {
    private String mItemId;

    static {
        ComponentRegistry.register(-1654212811);
    }

    public NewCheckGoodsCollectedStatusParam(String tag, Bundle sessionToken, String itemId, Map<String, String> headers) {
        super(tag, sessionToken);

        this.mItemId = itemId;
        this.needLogin = true;
        this.api = "mtop.taobao.miniapp.items.collection.check";
        this.version = "1.0";
        // The caller's headers map is assigned by reference, not copied.
        this.headers = headers;
    }

    @Override
    public Map<String, Object> toMap() {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("itemId", mItemId);
        return paramMap;
    }
}
