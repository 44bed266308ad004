/*
 * Parameters for asking whether an item is in the user's favorites. The constructor takes the item
 * id and sets the API, version 2.0 and the login requirement.
 */
package com.alibaba.triver.ebiz.request;

import android.os.Bundle;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;

public class CheckGoodsCollectedStatusParam extends RequestParams {
    private String mItemId;
    /**
     * Favorite type is fixed at 1 and has no setter, so every request from this class sends it.
     */
    private int mFavType = 1;

    static {
        ComponentRegistry.register(1704754347);
    }

    public CheckGoodsCollectedStatusParam(String tag, Bundle sessionToken, String itemId) {
        super(tag, sessionToken);

        this.mItemId = itemId;
        this.needLogin = true;
        this.api = "com.taobao.mcl.fav.checkcollect";
        this.version = "2.0";
    }

    /**
     * favType is turned into text, so the map holds "1" rather than an Integer.
     */
    @Override
    public Map<String, Object> toMap() {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("itemId", mItemId);
        paramMap.put("favType", String.valueOf(mFavType));
        return paramMap;
    }
}
