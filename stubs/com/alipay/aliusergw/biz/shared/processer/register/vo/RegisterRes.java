/*
 * Stand-in for a model of the Alipay user gateway (aliusergw) that the login SDK sends or receives
 * as JSON: the registration result.
 */
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import com.alipay.aliusergw.biz.shared.processer.GwCommonRes;

public class RegisterRes extends GwCommonRes {
    public String mobileNo;
    public String h5Url;
}
