/*
 * Select component whose options are RichSelectOption views. It also reads three extra strings
 * from fields: option title, rule url and value.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class RichSelectComponent extends SelectBaseComponent<RichSelectOption> {

    public RichSelectComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    @Override
    protected String getOptionId(RichSelectOption option) {
        return option.getId();
    }

    @Override
    protected RichSelectOption newOption(JSONObject data) throws Exception {
        return new RichSelectOption(data);
    }

    public String getOptionTitle() {
        return fields.getString("optionTitle");
    }

    public String getRuleUrl() {
        return fields.getString("ruleUrl");
    }

    public String getValue() {
        return fields.getString("value");
    }
}
