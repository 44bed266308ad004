/*
 * Stand-in for a model of the Alipay user gateway (aliusergw) that the login SDK sends or receives
 * as JSON: one country, its calling code, domain letters and mobile number pattern.
 */
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import java.io.Serializable;

public class CountryCodeInfo implements Serializable {
    public String country;
    public String countryCode;
    public String domain;
    public String regular;
}
