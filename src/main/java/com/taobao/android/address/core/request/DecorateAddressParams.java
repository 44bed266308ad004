/*
 * Serializable address form sent through fastjson. Its JSONField names fix the wire keys; for
 * example, mobilePhone is sent as "mobile", zipCode as "post" and streetDivisionCode as
 * "townDivisionCode". setAsDefault is kept out of JSON in both directions.
 */
package com.taobao.android.address.core.request;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class DecorateAddressParams implements Serializable {
    /*地址ID*/
    @JSONField(name = "deliverId")
    public String deliverId;

    /*姓名*/
    @JSONField(name = "fullName")
    public String fullName;

    /*手机号码*/
    @JSONField(name = "mobile")
    public String mobilePhone;

    /*邮政编码*/
    @JSONField(name = "post")
    public String zipCode = "000000";

    /*收货人地址详细信息*/
    @JSONField(name = "addressDetail")
    public String addressDetail;

    /*行政区域的编码*/
    @JSONField(name = "divisionCode")
    public String divisionCode;

    /*是否设置为默认地址*/
    @JSONField(deserialize = false, serialize = false)
    public boolean setAsDefault;

    /*亲情地址的关联关系ID*/
    @JSONField(name = "kinShipId")
    public String kinShipId;

    /**
     * This field has no JSONField annotation, so fastjson uses the field name detailDivisionCode
     * as its key.
     */
    public String detailDivisionCode;

    /**
     * 街道的行政区域编码
     */
    @JSONField(name = "townDivisionCode")
    public String streetDivisionCode;
}
