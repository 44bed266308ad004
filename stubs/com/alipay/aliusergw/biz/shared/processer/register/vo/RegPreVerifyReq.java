/*
 * Stand-in for a model of the Alipay user gateway (aliusergw) that the login SDK sends or receives
 * as JSON: the pre-check of a mobile number.
 */
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import com.alipay.aliusergw.biz.shared.processer.GwCommonReq;

public class RegPreVerifyReq extends GwCommonReq {
    public String countryCode;
    public String checkCode;
    public String rdsInfo;
    public String longonId;
}
