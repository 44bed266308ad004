package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class InputComponent extends Component {

    public InputComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }
}
