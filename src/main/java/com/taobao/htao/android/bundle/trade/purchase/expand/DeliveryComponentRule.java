/*
 * Expands raw expand-component JSON according to its "tag". A "postageRemind" tag yields a
 * DeliveryComponent and copies its delivery method into the shared AddressShopComponent. A
 * "dsDesc" tag feeds its JSON to that shared component and yields no component of its own.
 */
package com.taobao.htao.android.bundle.trade.purchase.expand;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taffy.core.util.TLog;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.taobao.wireless.trade.mbuy.sdk.engine.ExpandParseRule;

public class DeliveryComponentRule implements ExpandParseRule {
	
	private static final String TAG = "DeliveryComponentRule";

    @Override
    public Component expandComponent(JSONObject jsonObj, BuyEngine engine) {
        DeliveryComponent dc = null;
		String type = jsonObj.getString("tag");
		// Only "postageRemind" returns a component; "dsDesc" and every other tag return null.
		if (type.equals("postageRemind")) {
			dc = new DeliveryComponent(jsonObj, engine);
			String deliveryMethod = dc.getDelivery();
			// The address view holder shows this value in its delivery-method line.
			AddressShopComponent.getInstance().setDeliveryMethod(deliveryMethod);
			TLog.i(TAG, "data "+dc.toString());
		}else if(type.equals("dsDesc")){
			AddressShopComponent.getInstance().updateData(jsonObj, engine);
		}
		return dc;
	}
}
