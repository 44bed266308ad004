/*
 * Keeps an item's checked state in its JSON fields under "checked", so anything reading those
 * fields sees the change.
 */
package com.taobao.android.trade.cart.clean.component;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

public class ItemComponentExt extends ItemComponent {
    public ItemComponentExt(JSONObject jsonObject, CartFrom cartFrom) {
        super(jsonObject);
    }

    public void setChecked(boolean isChecked) {
        fields.put("checked", isChecked);
    }

    /**
     * The notice flag is ignored and super is not called. Both overloads only store the value in
     * fields.
     */
    @Override
    public void setChecked(boolean isChecked, boolean isNoticeCheck) {
        fields.put("checked", isChecked);
    }
}
