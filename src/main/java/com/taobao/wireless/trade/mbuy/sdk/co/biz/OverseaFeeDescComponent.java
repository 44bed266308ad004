package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class OverseaFeeDescComponent extends Component {

    public OverseaFeeDescComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }
}
