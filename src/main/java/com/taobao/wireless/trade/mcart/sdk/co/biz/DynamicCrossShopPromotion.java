/*
 * Read-only wrapper over one entry built by FooterComponent.getDynamicCrossShopPromotions; each
 * getter returns one string key, or null when the key is missing.
 */
package com.taobao.wireless.trade.mcart.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;

/**
 * 结算栏上按已选商品算出的一条跨店优惠：图标、标题、颜色、下一档提示与凑单地址
 */
public class DynamicCrossShopPromotion {
    private final JSONObject data;

    public DynamicCrossShopPromotion(JSONObject data) {
        // Unlike Coudan, a null argument is kept as it is, so the object must be non-null before
        // any getter is called.
        this.data = data;
    }

    public String getIcon() {
        return data.getString("icon");
    }

    public String getTitle() {
        return data.getString("title");
    }

    public String getColor() {
        return data.getString("color");
    }

    public String getNextTitle() {
        return data.getString("nextTitle");
    }

    public String getUrl() {
        return data.getString("url");
    }
}
