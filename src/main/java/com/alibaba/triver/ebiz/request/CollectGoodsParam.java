/*
 * Parameters for adding an item to favorites with favorite type 1, using the add-collect API at
 * version 2.0 with login required. Only the item id varies per request.
 */
package com.alibaba.triver.ebiz.request;

import android.os.Bundle;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;

public class CollectGoodsParam extends RequestParams {
    private String mItemId;
    private int mFavType = 1;

    static {
        ComponentRegistry.register(-92959210);
    }

    public CollectGoodsParam(String tag, Bundle sessionToken, String itemId) {
        super(tag, sessionToken);

        this.mItemId = itemId;
        this.needLogin = true;
        this.api = "com.taobao.mcl.fav.addCollect";
        this.version = "2.0";
    }

    /**
     * Sends itemId as given, even if null, and favType converted to the string "1".
     */
    @Override
    public Map<String, Object> toMap() {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("itemId", mItemId);
        paramMap.put("favType", String.valueOf(mFavType));
        return paramMap;
    }
}
