package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class CTSecDeliveryComponent extends CTSecDeliveryBaseComponent<CTSecDeliverySelectOption> {

    public CTSecDeliveryComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    @Override
    protected String getOptionId(CTSecDeliverySelectOption option) {
        return option.getId();
    }

    @Override
    protected CTSecDeliverySelectOption newOption(JSONObject data) throws Exception {
        return new CTSecDeliverySelectOption(data);
    }

    public String getCheckedId() {
        return fields.getString("checkedId");
    }
}
