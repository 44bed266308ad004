/*
 * Stand-in for a model of the Alipay user gateway (aliusergw) that the login SDK sends or receives
 * as JSON: the check code image.
 */
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import com.alipay.aliusergw.biz.shared.processer.GwCommonReq;

public class RegCheckCodeReq extends GwCommonReq {
    public String deviceId;
    public String utdid;
    public String mobileBrand;
    public String systemType;
    public String isPrisonBreak;
    public String alipayEnvJson;
    public String taobaoEnvJson;
}
