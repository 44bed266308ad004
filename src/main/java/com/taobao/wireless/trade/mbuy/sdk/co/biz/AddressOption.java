/*
 * Extends SelectOption with an address's parts from country down to town, the street detail, the
 * receiver's name and mobile, a station flag and an icon. Each getter reads the wrapped object
 * again on every call, so a change to that object shows at once.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectOption;

/** Read-only view over one option's JSON object. */
public class AddressOption extends SelectOption {

    public AddressOption(JSONObject data) {
        super(data);
    }

    public String getAddressDetail() {
        return data.getString("addressDetail");
    }

    public String getAgencyReceiveDesc() {
        return data.getString("agencyReceiveDesc");
    }

    public String getAreaName() {
        return data.getString("areaName");
    }

    public String getCityName() {
        return data.getString("cityName");
    }

    public String getCountryName() {
        return data.getString("countryName");
    }

    public String getFullName() {
        return data.getString("fullName");
    }

    public String getMobile() {
        return data.getString("mobile");
    }

    public String getProvinceName() {
        return data.getString("provinceName");
    }

    public String getTownName() {
        return data.getString("townName");
    }

    /**
     * A missing "enableStation" reads as false.
     */
    public boolean isEnableStation() {
        return data.getBooleanValue("enableStation");
    }

    public String getIconUrl() {
        return data.getString("iconUrl");
    }

    /**
     * A missing "iconHeight" reads as 0 rather than null.
     */
    public int getIconHeight() {
        return data.getIntValue("iconHeight");
    }
}
