package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectBaseComponent;

public class AddressComponent extends SelectBaseComponent<AddressOption> {

    public AddressComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    @Override
    protected String getOptionId(AddressOption option) {
        return option.getId();
    }

    @Override
    protected AddressOption newOption(JSONObject data) throws Exception {
        return new AddressOption(data);
    }
}
