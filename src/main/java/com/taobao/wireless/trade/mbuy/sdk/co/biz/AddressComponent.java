/*
 * Select component over delivery addresses. Its options are AddressOption views matched by id, and
 * further getters read address display and receiving settings from fields. The three setters store
 * siteInfo, useMDZT and useStation with a plain put rather than putWithLinkage, which the toggle,
 * coupon and installment setters use.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectBaseComponent;

public class AddressComponent extends SelectBaseComponent<AddressOption> {

    public AddressComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    @Override
    protected String getOptionId(AddressOption option) {
        return option.getId();
    }

    @Override
    protected AddressOption newOption(JSONObject data) throws Exception {
        return new AddressOption(data);
    }

    public String getAddressShowType() {
        return fields.getString("addressShowType");
    }

    public String getAgencyReceive() {
        return fields.getString("agencyReceive");
    }

    public String getAgencyReceiveH5Url() {
        return fields.getString("agencyReceiveH5Url");
    }

    public String getAgencyReceiveHelpUrl() {
        return fields.getString("agencyReceiveHelpUrl");
    }

    public String getMdSellerId() {
        return fields.getString("mdSellerId");
    }

    public String getSites() {
        return fields.getString("sites");
    }

    public String getSource() {
        return fields.getString("source");
    }

    /**
     * A missing "useReceiveType" reads as 0.
     */
    public int getUseReceiveType() {
        return fields.getIntValue("useReceiveType");
    }

    public void setSiteInfo(String siteInfo) {
        // Stored as given, with no check; a null value is put as null.
        fields.put("siteInfo", siteInfo);
    }

    public void setUseMDZT(boolean useMDZT) {
        fields.put("useMDZT", useMDZT);
    }

    public void setUseStation(boolean useStation) {
        fields.put("useStation", useStation);
    }
}
