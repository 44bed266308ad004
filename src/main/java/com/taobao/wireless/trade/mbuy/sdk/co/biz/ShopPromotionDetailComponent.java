package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class ShopPromotionDetailComponent extends Component {

    public ShopPromotionDetailComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }
}
