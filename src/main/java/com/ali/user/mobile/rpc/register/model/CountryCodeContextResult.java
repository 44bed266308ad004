/*
 * A serializable wrapper around the list of CountryCodeRes entries used by the register init
 * response.
 */
package com.ali.user.mobile.rpc.register.model;

import com.alipay.aliusergw.biz.shared.processer.register.vo.CountryCodeRes;

import java.io.Serializable;
import java.util.List;

/**
 * 按首字母分组的国家码
 */
public class CountryCodeContextResult implements Serializable {
    public List<CountryCodeRes> countrycodes;
}
