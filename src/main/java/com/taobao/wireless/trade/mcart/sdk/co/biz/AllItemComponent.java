/*
 * Reads the cart's item count from the "value" field. getValue returns null, not zero, when the
 * field is absent.
 */
package com.taobao.wireless.trade.mcart.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mcart.sdk.co.Component;

/**
 * 购物车头部：购物车中商品的总数
 */
public class AllItemComponent extends Component {

    public AllItemComponent(JSONObject data) {
        super(data);
    }

    public Integer getValue() {
        return fields.getInteger("value");
    }
}
