/*
 * Wrapper for one entry of an item's skuExt array, returning the name and value strings or null.
 */
package com.taobao.wireless.trade.mcart.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;

/** 商品的一条附加属性：名称与值 */
public class ItemSkuExt {
    private final JSONObject data;

    public ItemSkuExt(JSONObject data) {
        // Null entries become an empty object.
        this.data = data != null ? data : new JSONObject();
    }

    public String getName() {
        return data.getString("name");
    }

    public String getValue() {
        return data.getString("value");
    }
}
