/*
 * Parameters for removing one item from favorites through the mini-app collection API at version
 * 1.0, requiring login and carrying the caller's headers.
 */
package com.alibaba.triver.ebiz.request;

import android.os.Bundle;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;

public class NewUnCollectGoodsParam extends RequestParams {
    private String mItemId;

    static {
        ComponentRegistry.register(2047922931);
    }

    public NewUnCollectGoodsParam(String tag, Bundle sessionToken, String itemId, Map<String, String> headers) {
        super(tag, sessionToken);

        this.mItemId = itemId;
        this.needLogin = true;
        this.api = "mtop.taobao.miniapp.items.collection.del";
        this.version = "1.0";
        this.headers = headers;
    }

    /**
     * The key is the singular itemId, whereas the older removal parameters send the same kind of
     * id under itemIds.
     */
    @Override
    public Map<String, Object> toMap() {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("itemId", mItemId);
        return paramMap;
    }
}
