/*
 * Holds the terms text and whether the buyer agrees; agreeing writes through putWithLinkage.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class TermsComponent extends Component {

    public TermsComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public String getSimpleTerms() {
        return fields.getString("simpleTerms");
    }

    public boolean isAgree() {
        return fields.getBooleanValue("agree");
    }

    public void setAgree(boolean agree) {
        putWithLinkage("agree", agree);
    }

    @Override
    protected String getValidateContent() {
        // Validation sees the text "true" or "false"; a missing agree key gives "false".
        return String.valueOf(isAgree());
    }
}
