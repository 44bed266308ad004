/*
 * Stand-in for a model of the Alipay user gateway (aliusergw) that the login SDK sends or receives
 * as JSON: the email activation check.
 */
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import com.alipay.aliusergw.biz.shared.processer.GwCommonRes;

public class EmailActivateRes extends GwCommonRes {
    public String email;
    public String token;
}
