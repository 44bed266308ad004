/*
 * Offers a selectable list of installation addresses on top of SelectBaseComponent, which it feeds
 * through getOptionId and newOption. Beside the options, it reads which items the service covers
 * and which it does not, a tips text and a support state. addOption appends a new address to both
 * the JSON options array and the built option list.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.misc.ServiceAddressState;
import java.util.List;
import java.util.ArrayList;
import com.alibaba.fastjson.JSONArray;
import com.taobao.wireless.trade.mbuy.sdk.co.misc.ServiceAddressItem;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectBaseComponent;

public class ServiceAddressComponent extends SelectBaseComponent<ServiceAddressOption> {

    public ServiceAddressComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    @Override
    protected String getOptionId(ServiceAddressOption option) {
        return option.getId();
    }

    @Override
    protected ServiceAddressOption newOption(JSONObject data) throws Exception {
        return new ServiceAddressOption(data);
    }

    public List<ServiceAddressItem> getSupportedItems() {
        return items("supportedItems");
    }

    public List<ServiceAddressItem> getUnsupportedItems() {
        return items("unsupportedItems");
    }

    public String getTips() {
        return fields.getString("tips");
    }

    private List<ServiceAddressItem> items(String key) {
        // Shared by both item getters. It never returns null: an absent key gives an empty list,
        // and a null element makes ServiceAddressItem throw IllegalStateException.
        List<ServiceAddressItem> items = new ArrayList<ServiceAddressItem>();
        JSONArray array = fields.getJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                items.add(new ServiceAddressItem(array.getJSONObject(i)));
            }
        }
        return items;
    }

    /** Whether the chosen address supports the service, or null when the answer says nothing. */
    public ServiceAddressState getState() {
        JSONObject state = fields.getJSONObject("state");
        // ServiceAddressState rejects null, so the absent case has to return null here.
        return state != null ? new ServiceAddressState(state) : null;
    }

    /** Adds an address the user just created to the options. */
    public void addOption(ServiceAddressOption option) {
        if (option == null) {
            return;
        }
        // The JSON array and the options list are updated together, so the fields and the option
        // list stay in step, and either one is created if it is missing. No id check is made, so
        // adding the same option twice lists it twice.
        JSONArray array = fields.getJSONArray("options");
        if (array == null) {
            array = new JSONArray();
            fields.put("options", array);
        }
        array.add(option.getData());
        if (options == null) {
            options = new ArrayList<ServiceAddressOption>();
        }
        options.add(option);
    }
}
