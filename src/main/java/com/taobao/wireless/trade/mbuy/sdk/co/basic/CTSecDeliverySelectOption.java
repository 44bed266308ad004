package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;

/** Read-only view over one option's JSON object. */
public class CTSecDeliverySelectOption extends SelectOption {

    public CTSecDeliverySelectOption(JSONObject data) {
        super(data);
    }

    public String getDesc() {
        return data.getString("desc");
    }

    public String getIcon() {
        return data.getString("icon");
    }

    public String getPrice() {
        return data.getString("price");
    }

    public String getTitle() {
        return data.getString("title");
    }

    public boolean needThroughLine() {
        return data.getBooleanValue("throughLine");
    }
}
