/*
 * Adds a checked flag and a title accessor to a cart bundle component. The adapter uses it as a
 * group header whose state follows the items listed after it.
 */
package com.taobao.android.trade.cart.clean.component;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mcart.sdk.co.biz.BundleComponent;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

public class BundleComponentExt extends BundleComponent {
    /**
     * Unlike ItemComponentExt, the bundle's check state is held on the object only and is never
     * written to the JSON fields. It starts as false.
     */
    private boolean isChecked;

    public BundleComponentExt(JSONObject jsonObject, CartFrom cartFrom) {
        super(jsonObject);
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
    public boolean isChecked() {
        return isChecked;
    }

    public String getTitle(){
        return fields.getString("title");
    }
}
