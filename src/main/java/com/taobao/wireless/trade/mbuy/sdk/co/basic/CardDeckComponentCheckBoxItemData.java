package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;

/** One item of a card: what it shows, the value it selects and the card it leads to. */
public class CardDeckComponentCheckBoxItemData {

    protected JSONObject data;

    public CardDeckComponentCheckBoxItemData(JSONObject data) {
        if (data == null) {
            throw new IllegalStateException();
        }
        this.data = data;
    }

    public String getDisplayTitle() {
        return data.getString("displayTitle");
    }

    public String getRealValue() {
        return data.getString("realValue");
    }

    /** The name of the card this item leads to, or null. */
    public String getChild() {
        return data.getString("child");
    }
}
