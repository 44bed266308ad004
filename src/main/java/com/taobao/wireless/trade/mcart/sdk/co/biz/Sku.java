/*
 * Read-only view of an item's sku JSON, created by ItemComponent.getSku only when that object
 * exists; each getter returns one string key, or null when it is missing.
 */
package com.taobao.wireless.trade.mcart.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;

/** 已选 SKU 的文字与状态 */
public class Sku {
    private final JSONObject data;

    public Sku(JSONObject data) {
        this.data = data;
    }

    public String getTitle() {
        return data.getString("title");
    }

    public String getSkuId() {
        return data.getString("skuId");
    }

    public String getSkuStatus() {
        return data.getString("skuStatus");
    }

    /** 发货地区 */
    public String getAreaId() {
        return data.getString("areaId");
    }
}
