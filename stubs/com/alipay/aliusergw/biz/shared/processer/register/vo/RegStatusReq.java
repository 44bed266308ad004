/*
 * Stand-in for a model of the Alipay user gateway (aliusergw) that the login SDK sends or receives
 * as JSON: the SMS code check.
 */
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import com.alipay.aliusergw.biz.shared.processer.GwCommonReq;

public class RegStatusReq extends GwCommonReq {
    public String smsCode;
    public String taobaoEnvJson;
    public String alipayEnvJson;
    public String ttid;
}
