/*
 * The plainest select component: its options are SelectOption views, matched by each option's
 * getId.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class SelectComponent extends SelectBaseComponent<SelectOption> {

    public SelectComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    @Override
    protected String getOptionId(SelectOption option) {
        return option.getId();
    }

    @Override
    protected SelectOption newOption(JSONObject data) throws Exception {
        return new SelectOption(data);
    }

}
