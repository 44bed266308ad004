package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class VerificationCodeComponent extends Component {

    public VerificationCodeComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public int getBtnClickCount() {
        return fields.getIntValue("btnClickCount");
    }

    public void setBtnClickCount(int count) {
        fields.put("btnClickCount", count);
    }
}
