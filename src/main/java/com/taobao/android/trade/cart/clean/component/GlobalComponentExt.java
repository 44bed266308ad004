/*
 * Exposes the title and subTitle strings from a global component's JSON fields. Each getter
 * returns null when its key is absent.
 */
package com.taobao.android.trade.cart.clean.component;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

public class GlobalComponentExt extends Component {
    public GlobalComponentExt(JSONObject jsonObject, CartFrom cartFrom) {
        super(jsonObject);
    }

    public String getTitle(){
        return fields.getString("title");
    }

    public String getSubTitle(){ return fields.getString("subTitle"); }
}
