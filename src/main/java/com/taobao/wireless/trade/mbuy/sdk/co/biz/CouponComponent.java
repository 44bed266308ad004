/*
 * Select component over coupons. Its options are CouponOption views matched by id, while the
 * detail title, icon, total value, font color and icon height come from fields. The component's
 * own selected flag is separate from the chosen option and is written through putWithLinkage.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectBaseComponent;

public class CouponComponent extends SelectBaseComponent<CouponOption> {

    public CouponComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    @Override
    protected String getOptionId(CouponOption option) {
        return option.getId();
    }

    @Override
    protected CouponOption newOption(JSONObject data) throws Exception {
        return new CouponOption(data);
    }

    public String getDetailTitle() {
        return fields.getString("detailTitle");
    }

    public String getDetailIcon() {
        return fields.getString("detailIcon");
    }

    public String getTotalValue() {
        return fields.getString("totalValue");
    }

    /**
     * A missing "selected" reads as false.
     */
    public boolean getSelected() {
        return fields.getBooleanValue("selected");
    }

    public void setSelected(boolean selected) {
        putWithLinkage("selected", selected);
    }

    public String getFontColor() {
        return fields.getString("fontColor");
    }

    public String getIconHeight() {
        // Returned as the raw string; nothing here parses it into a number.
        return fields.getString("iconHeight");
    }
}
