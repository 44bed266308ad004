package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class MultiSelectComponent extends Component {

    public MultiSelectComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }
}
