/*
 * Group component exposing its id, an optional group promotion, a background colour and a
 * relation-item flag, all read from the inherited fields through getFields().
 */
package com.taobao.wireless.trade.mcart.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mcart.sdk.co.Component;

/**
 * 一组商品（同一优惠或搭配套餐），其下是商品
 */
public class GroupComponent extends Component {

    public GroupComponent(JSONObject data) {
        super(data);
    }

    public String getComponentId() {
        return getId();
    }

    /** 组的优惠，没有时为空 */
    public GroupPromotion getGroupPromotion() {
        JSONObject promotion = getFields().getJSONObject("groupPromotion");
        // Builds a new wrapper on each call around the stored promotion object.
        return promotion == null ? null : new GroupPromotion(promotion);
    }

    public String getBackgroundColor() {
        return getFields().getString("backgroundColor");
    }

    /** 是否搭配宝贝套餐 */
    public boolean getIsRelationItem() {
        // False when the key is missing.
        return getFields().getBooleanValue("isRelationItem");
    }
}
