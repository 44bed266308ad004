package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class ActivityComponent extends Component {

    public ActivityComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }
}
