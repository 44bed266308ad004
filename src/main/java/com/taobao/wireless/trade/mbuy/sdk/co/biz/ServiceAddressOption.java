/*
 * Reads one address option's fields: the full address and its parts (province, city, area,
 * detail), the receiver name, the mobile number and two flags.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectOption;

/** Read-only view over one option's JSON object. */
public class ServiceAddressOption extends SelectOption {

    public ServiceAddressOption(JSONObject data) {
        super(data);
    }

    public String getFullAddress() {
        return data.getString("fullAddress");
    }

    public String getFullName() {
        return data.getString("fullName");
    }

    public String getMobile() {
        return data.getString("mobile");
    }

    public boolean isDefaultAddress() {
        // A missing defaultAddress key reads as false.
        return data.getBooleanValue("defaultAddress");
    }

    public boolean isUsable() {
        // Only an explicit false marks the address unusable; a missing usable key counts as
        // usable.
        Boolean usable = data.getBoolean("usable");
        return usable == null || usable;
    }

    public String getProvinceName() {
        return data.getString("provinceName");
    }

    public String getCityName() {
        return data.getString("cityName");
    }

    public String getAreaName() {
        return data.getString("areaName");
    }

    public String getAddressDetail() {
        return data.getString("addressDetail");
    }
}
