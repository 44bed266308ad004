/*
 * Backs the submit bar: it reads the currency symbol, the button title and the tip texts. It also
 * lists the payers who can pay for the buyer and records the chosen payer's user id in the fields.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import java.util.List;
import java.util.ArrayList;
import com.alibaba.fastjson.JSONArray;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class SubmitOrderComponent extends Component {

    public SubmitOrderComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public String getCurrencySymbol() {
        return fields.getString("currencySymbol");
    }

    public String getSubmitTitle() {
        return fields.getString("submitTitle");
    }

    public List<HelpShoppingPayer> getHelpShoppingPayers() {
        // Never null: a missing payers array gives an empty list.
        List<HelpShoppingPayer> payers = new ArrayList<HelpShoppingPayer>();
        JSONArray array = fields.getJSONArray("payers");
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                payers.add(new HelpShoppingPayer(array.getJSONObject(i)));
            }
        }
        return payers;
    }

    public void setAgencyPayUserId(String userId) {
        // This is a plain put, so, unlike the setters that use putWithLinkage, storing the id
        // takes no linkage path.
        fields.put("agencyPayUserId", userId);
    }

    public String getTipsMsg() {
        return fields.getString("tipsMsg");
    }

    public String getTipsMore() {
        return fields.getString("tipsMore");
    }
}
