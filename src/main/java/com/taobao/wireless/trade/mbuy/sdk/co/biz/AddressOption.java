package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectOption;

/** Read-only view over one option's JSON object. */
public class AddressOption extends SelectOption {

    public AddressOption(JSONObject data) {
        super(data);
    }
}
