package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectBaseComponent;

public class ServiceAddressComponent extends SelectBaseComponent<ServiceAddressOption> {

    public ServiceAddressComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    @Override
    protected String getOptionId(ServiceAddressOption option) {
        return option.getId();
    }

    @Override
    protected ServiceAddressOption newOption(JSONObject data) throws Exception {
        return new ServiceAddressOption(data);
    }
}
