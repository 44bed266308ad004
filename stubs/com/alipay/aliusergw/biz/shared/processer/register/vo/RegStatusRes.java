/*
 * Stand-in for a model of the Alipay user gateway (aliusergw) that the login SDK sends or receives
 * as JSON: the SMS code check and mobile status.
 */
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import com.alipay.aliusergw.biz.shared.processer.GwCommonRes;

public class RegStatusRes extends GwCommonRes {
    public String token;
    public String h5Url;
    public String actionType;
}
