/*
 * Parameters for removing an item from favorites through the delete-collects API at version 1.0,
 * with favorite type 1 and login required.
 */
package com.alibaba.triver.ebiz.request;

import android.os.Bundle;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;

public class UnCollectGoodsParam extends RequestParams {
    private String mItemId;
    private int mFavType = 1;

    static {
        ComponentRegistry.register(-1660953795);
    }

    public UnCollectGoodsParam(String tag, Bundle sessionToken, String itemId) {
        super(tag, sessionToken);

        this.mItemId = itemId;
        this.needLogin = true;
        this.api = "com.taobao.mcl.fav.delCollects";
        this.version = "1.0";
    }

    /**
     * The single item id is sent under the plural key itemIds, with favType as the string "1".
     */
    @Override
    public Map<String, Object> toMap() {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("itemIds", mItemId);
        paramMap.put("favType", String.valueOf(mFavType));
        return paramMap;
    }
}
