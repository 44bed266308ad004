/*
 * Stand-in for a model of the Alipay user gateway (aliusergw) that the login SDK sends or receives
 * as JSON: the register screen's country codes.
 */
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import com.alipay.aliusergw.biz.shared.processer.GwCommonRes;

public class RegMixRes extends GwCommonRes {
}
