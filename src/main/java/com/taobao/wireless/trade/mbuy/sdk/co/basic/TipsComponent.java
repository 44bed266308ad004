/*
 * A tips component holding display text in "resource" and a TipsType parsed from "tipsType".
 * Construction fails unless both are present, so a built instance always has a non-null type and
 * resource at creation.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class TipsComponent extends Component {

    private final TipsType tipsType; //类型

    {
        // Instance initializers run right after super(data, engine) returns, so this reads fields
        // as the superclass constructor left them. A null result is rejected below.
        tipsType = TipsType.getTipsTypeByDesc(fields.getString("tipsType"));
    }

    //================Constructor===============//

    public TipsComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);

        if (tipsType == null || this.getResource() == null) {
            throw new IllegalArgumentException();
        }
    }

    //=============Getter method==============//

    public String getResource() { //将要展示的文案
        return fields.getString("resource");
    }

    public TipsType getTipsType() {
        return tipsType;
    }
}
