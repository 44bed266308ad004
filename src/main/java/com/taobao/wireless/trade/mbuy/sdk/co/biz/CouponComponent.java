package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectBaseComponent;

public class CouponComponent extends SelectBaseComponent<CouponOption> {

    public CouponComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    @Override
    protected String getOptionId(CouponOption option) {
        return option.getId();
    }

    @Override
    protected CouponOption newOption(JSONObject data) throws Exception {
        return new CouponOption(data);
    }
}
