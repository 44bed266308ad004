/*
 * Reads two agreement names with their URLs, plus one link color shared by both, from the fields.
 * Each getter returns the raw string, or null when its key is absent. Nothing here writes back,
 * and agreement state is not tracked in this component.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

/**
 * The credit agreements that a deferred payment asks the buyer to accept, with their links.
 */
public class SesameCreditAgreementComponent extends Component {

    public SesameCreditAgreementComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public String getPaymentithholdAgreementName() {
        return fields.getString("paymentWithholdAgreementName");
    }

    public String getPaymentithholdAgreementUrl() {
        return fields.getString("paymentWithholdAgreementUrl");
    }

    public String getSesameCreditAgreementName() {
        return fields.getString("sesameCreditAgreementName");
    }

    public String getSesameCreditAgreementUrl() {
        return fields.getString("sesameCreditAgreementUrl");
    }

    public String getUrlColor() {
        return fields.getString("urlColor");
    }
}
