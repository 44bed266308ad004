/*
 * Stand-in for a model of the Alipay user gateway (aliusergw) that the login SDK sends or receives
 * as JSON: the mobile number and check code check.
 */
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import com.alipay.aliusergw.biz.shared.processer.GwCommonReq;

public class RegCheckPhoneAndCodeReq extends GwCommonReq {
    public String countryCode;
    public String checkCode;
    public String alipayEnvJson;
    public String taobaoEnvJson;
    public String mobileNo;
}
