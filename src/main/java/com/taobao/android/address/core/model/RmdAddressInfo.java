/*
 * Holds one recommended station address parsed from JSON, where the keys id and mobile fill
 * deliverId and mobilePhone. getRealAddress puts province, city and area, each null turned into an
 * empty string, in front of the station address.
 */
package com.taobao.android.address.core.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class RmdAddressInfo implements Serializable {
    @JSONField(name = "id")
    public String deliverId;
    @JSONField(name = "mobile")
    public String mobilePhone;
    public String fullName;
    public String stationAddress;
    public String province;
    public String city;
    public String area;
    public String distance;
    public boolean isSuggest;

    public String getRealAddress(){
        return (province == null ? "" : province)+(city == null ? "" : city)+(area == null ? "" : area)+stationAddress;
    }
}
