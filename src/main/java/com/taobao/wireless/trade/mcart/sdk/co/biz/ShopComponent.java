/*
 * Shop component that reads ids, flags and the optional add-on hint from fields; setChecked passes
 * the shop's checked state on to its items through CartEngine.
 */
package com.taobao.wireless.trade.mcart.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngine;

/**
 * 购物车中的一个店铺：店铺名、卖家、全选状态，是否有店铺优惠
 */
public class ShopComponent extends Component {

    public ShopComponent(JSONObject data) {
        super(data);
    }

    public String getShopId() {
        return fields.getString("shopId");
    }

    public long getSellerId() {
        // Returns 0 when sellerId is missing.
        return fields.getLongValue("sellerId");
    }

    public boolean isHasBonus() {
        return fields.getBooleanValue("hasBonus");
    }

    public boolean isValid() {
        // A missing key counts as valid.
        return !fields.containsKey("isValid") || fields.getBooleanValue("isValid");
    }

    /** 店铺的凑单提示，没有时为空 */
    public Coudan getCoudan() {
        JSONObject coudan = fields.getJSONObject("coudan");
        return coudan == null ? null : new Coudan(coudan);
    }

    public boolean isChecked() {
        return fields.getBooleanValue("checked");
    }

    /** 改变店铺的选中状态，店铺下的商品随之改变；notify 为真时通知页面联动 */
    public void setChecked(boolean checked, boolean notify) {
        fields.put("checked", checked);
        // Items are looked up under the parent when there is one, otherwise under the shop itself.
        // Each item is set with notify false, so at most one linkage notice, for the shop, is
        // sent.
        for (ItemComponent item : CartEngine.getInstance(getCartFrom()).getItemComponentsOf(getParent() != null ? getParent() : this)) {
            item.setChecked(checked, false);
        }
        if (notify) {
            CartEngine.getInstance(getCartFrom()).notifyLinkageDelegate(this);
        }
    }

    /** 改变店铺的选中状态并通知页面联动 */
    public void setChecked(boolean checked) {
        setChecked(checked, true);
    }
}
