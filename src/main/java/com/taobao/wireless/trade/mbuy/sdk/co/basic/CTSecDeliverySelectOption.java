package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;

/** Read-only view over one option's JSON object. */
public class CTSecDeliverySelectOption extends SelectOption {

    public CTSecDeliverySelectOption(JSONObject data) {
        super(data);
    }
}
