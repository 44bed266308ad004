package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;

/** Read-only view over one option's JSON object, under the keys that the delivery row writes for its own option. */
public class CTSecDeliverySelectOption extends SelectOption {

    public CTSecDeliverySelectOption(JSONObject data) {
        super(data);
    }

    @Override
    public String getId() {
        return data.getString("optionId");
    }

    public String getDesc() {
        return data.getString("desc");
    }

    public String getIcon() {
        return data.getString("icon");
    }

    public String getPrice() {
        return data.getString("chinesePrice");
    }

    public String getTitle() {
        return data.getString("title");
    }

    public boolean needThroughLine() {
        return data.getBooleanValue("needThroughLine");
    }
}
