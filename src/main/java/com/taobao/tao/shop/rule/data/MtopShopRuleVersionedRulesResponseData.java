package com.taobao.tao.shop.rule.data;

import com.alibaba.fastjson.JSONObject;

/**
 * A newer version of a bundle's rules.
 */
public class MtopShopRuleVersionedRulesResponseData {

    public String author;

    public JSONObject rules;

    public String version;
}
