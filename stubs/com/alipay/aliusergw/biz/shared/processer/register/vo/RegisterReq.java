/*
 * Stand-in for a model of the Alipay user gateway (aliusergw) that the login SDK sends or receives
 * as JSON: the registration.
 */
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import com.alipay.aliusergw.biz.shared.processer.GwCommonReq;

public class RegisterReq extends GwCommonReq {
    public String password;
    public String rdsInfo;
    public String wa;
    public String ttid;
}
