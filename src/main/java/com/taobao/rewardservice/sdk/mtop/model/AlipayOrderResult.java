/*
 * Plain data object implementing IMTOPDataObject that carries an order's exchange id, order info,
 * transfer number and error code and description as strings.
 */
package com.taobao.rewardservice.sdk.mtop.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AlipayOrderResult implements IMTOPDataObject{
    public String invokeAlipay;
    public String exchangeId;
    public String orderInfo;
    public String errCode;
    public String errDesc;
    public String transferNo;
}
