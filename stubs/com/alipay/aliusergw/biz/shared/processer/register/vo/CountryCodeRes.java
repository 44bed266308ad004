/*
 * Stand-in for a model of the Alipay user gateway (aliusergw) that the login SDK sends or receives
 * as JSON: one group of country codes under its index letter ("#" for the common ones).
 */
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import java.io.Serializable;
import java.util.List;

public class CountryCodeRes implements Serializable {
    public String index;
    public List<CountryCodeInfo> countryCodeList;
}
