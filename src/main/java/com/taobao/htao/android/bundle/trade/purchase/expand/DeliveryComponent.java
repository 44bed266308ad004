/*
 * Wraps the "postageRemind" expand component and reads its delivery details from the component's
 * fields. These cover the foreign and domestic post fees, tips, the delivery method, receiving
 * info, and a validity flag with its reason. Each getter reads the JSON at call time, so the
 * results follow any later change to fields.
 */
package com.taobao.htao.android.bundle.trade.purchase.expand;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class DeliveryComponent extends Component{

    public DeliveryComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }
    
    public String getForeignPostFee() {
        return fields.getString("foreignPost");
    }

    public String getForeignPostTip() {
        return fields.getString("foreignPostTip");
    }
    
    public String getForeignTips(){
        return fields.getString("foreignTips");
    }

    public String getDelivery() {
        return fields.getString("delivery");
    }

    public String getChinaPostFee() {
        return fields.getString("chinaPost");
    }
    
    public String getReceiving() {
        return fields.getString("receiving");
    }

    /**
     * A missing "valid" key counts as valid; only an explicit false returns false.
     */
    public boolean isValid(){
        Boolean b = fields.getBoolean("valid");
        return b!=null ? b.booleanValue():true;
    }

    public String getReason(){
        return fields.getString("reason");
    }

    @Override
    public ComponentType getType() {
        return ComponentType.EXPAND;
    }
    

    @Override
    public String toString() {
        // Builds the text logged by DeliveryComponentRule; it leaves out the tips, validity and
        // reason.
        return super.toString() + " - ItemComponent [foreignPost=" + getForeignPostFee() + ", chinaPostFee=" + getChinaPostFee() + ", receiving=" + getReceiving() + ", delivery=" + getDelivery() + "]";
    }
}
