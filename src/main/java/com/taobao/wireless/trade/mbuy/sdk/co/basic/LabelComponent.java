package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class LabelComponent extends Component {

    public LabelComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }
}
