/*
 * Reminds the buyer about the town part of the address. It reads the prompt text, three button
 * labels, the town and the previous address, plus two flags. The page writes blockOrder and
 * needSaveTown back into the fields.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class TownRemindComponent extends Component {

    public TownRemindComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public void setBlockOrder(boolean blockOrder) {
        // These are plain puts, so these setters change the fields without any linkage
        // notification.
        fields.put("blockOrder", blockOrder);
    }

    public void setNeedSaveTown(boolean needSaveTown) {
        fields.put("needSaveTown", needSaveTown);
    }

    public boolean isBlockOrder() {
        // A missing blockOrder reads as false, and so does a missing needSupplementTownAddress.
        return fields.getBooleanValue("blockOrder");
    }

    /** The address the user gave before, for the address editor to start from. */
    public JSONObject getSourceAddress() {
        return fields.getJSONObject("sourceAddress");
    }

    public String getTown() {
        return fields.getString("town");
    }

    public String getTip() {
        return fields.getString("tip");
    }

    public String getConfirmBtn() {
        return fields.getString("confirmBtn");
    }

    public String getUpdateBtn() {
        return fields.getString("updateBtn");
    }

    public String getSupplementsBtn() {
        return fields.getString("supplementsBtn");
    }

    public boolean isNeedSupplementTownAddress() {
        return fields.getBooleanValue("needSupplementTownAddress");
    }
}
