/*
 * Read-only view of an item's pay JSON; the numeric getters return 0 for missing keys and the text
 * getters return null.
 */
package com.taobao.wireless.trade.mcart.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;

/** 商品价格：现价（分）与展示文字 */
public class ItemPay {
    private final JSONObject data;

    public ItemPay(JSONObject data) {
        // There is no null guard here; ItemComponent.getItemPay builds this only when the pay
        // object exists.
        this.data = data;
    }

    /** 原价（分） */
    public long getOrigin() {
        return data.getLongValue("origin");
    }

    public long getNow() {
        return data.getLongValue("now");
    }

    public String getNowTitle() {
        return data.getString("nowTitle");
    }

    public String getOriginTitle() {
        return data.getString("originTitle");
    }

    public String getCurrencySymbol() {
        return data.getString("currencySymbol");
    }

    /** 现价后附加的文字（如"起"） */
    public String getNowTitleAppend() {
        return data.getString("nowTitleAppend");
    }
}
