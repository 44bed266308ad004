/*
 * Lists the payers who can pay for this order and records which one was picked. It also gives the
 * submit title and a floating tip with its end time. Each getHelpShoppingPayers call builds fresh
 * HelpShoppingPayer views over the "payers" array.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import java.util.List;
import java.util.ArrayList;
import com.alibaba.fastjson.JSONArray;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class HelpShoppingSubmitOrderComponent extends Component {

    public HelpShoppingSubmitOrderComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public List<HelpShoppingPayer> getHelpShoppingPayers() {
        List<HelpShoppingPayer> payers = new ArrayList<HelpShoppingPayer>();
        JSONArray array = fields.getJSONArray("payers");
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                // A null element makes HelpShoppingPayer throw IllegalStateException.
                payers.add(new HelpShoppingPayer(array.getJSONObject(i)));
            }
        }
        return payers;
    }

    public String getSubmitTitle() {
        return fields.getString("submitTitle");
    }

    public void setAgencyPayUserId(String userId) {
        // A plain put: the choice is stored in fields without going through putWithLinkage.
        fields.put("agencyPayUserId", userId);
    }

    public String getFloatTip() {
        return fields.getString("floatTip");
    }

    /** When the float tip stops being shown, in milliseconds since 1970; 0: never. */
    public long getFloatTipInvalidMicroSec() {
        // getLongValue reads a missing key as 0.
        return fields.getLongValue("floatTipInvalidMicroSec");
    }
}
