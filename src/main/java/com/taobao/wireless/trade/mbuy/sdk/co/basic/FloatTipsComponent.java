/*
 * A floating tip: content text from fields and a TextStyle built on each call from the "css"
 * object.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class FloatTipsComponent extends Component {

    public FloatTipsComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public String getContent() {
        return fields.getString("content");
    }

    public TextStyle getTextStyle() {
        return new TextStyle(fields.getJSONObject("css"));
    }
}
