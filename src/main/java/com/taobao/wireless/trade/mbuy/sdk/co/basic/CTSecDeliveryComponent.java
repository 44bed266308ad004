/*
 * A delivery choice whose options are CTSecDeliverySelectOption objects, identified by their
 * "optionId". It exposes the checked id, description, price and strike-through flag from its
 * fields, and lets the page replace the option list.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class CTSecDeliveryComponent extends CTSecDeliveryBaseComponent<CTSecDeliverySelectOption> {

    public CTSecDeliveryComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    @Override
    protected String getOptionId(CTSecDeliverySelectOption option) {
        return option.getId();
    }

    @Override
    protected CTSecDeliverySelectOption newOption(JSONObject data) throws Exception {
        return new CTSecDeliverySelectOption(data);
    }

    public String getCheckedId() {
        return fields.getString("checkedId");
    }

    public String getDesc() {
        return fields.getString("desc");
    }

    public String getPrice() {
        return fields.getString("price");
    }

    public boolean needThroughLine() {
        return fields.getBooleanValue("throughLine");
    }

    /**
     * Writes without linkage: the engine is not told and no rollback is registered, so a caller
     * must notify if the page should react.
     */
    public void setCheckedId(String checkedId) {
        fields.put("checkedId", checkedId);
    }

    /** Replaces the options (e.g. after the second-level choice changed). */
    public void setOptions(List<CTSecDeliverySelectOption> options) {
        // The list and the "options" JSON array are set together so both stay in step. A null list
        // stores an empty array, and each option's own data object goes into the array.
        this.options = options;
        JSONArray array = new JSONArray();
        if (options != null) {
            for (CTSecDeliverySelectOption option : options) {
                array.add(option.getData());
            }
        }
        fields.put("options", array);
    }
}
