/*
 * Stand-in for a model of the Alipay user gateway (aliusergw) that the login SDK sends or receives
 * as JSON: the pre-check of a mobile number or check code.
 */
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import com.alipay.aliusergw.biz.shared.processer.GwCommonRes;

public class RegPreVerifyRes extends GwCommonRes {
}
