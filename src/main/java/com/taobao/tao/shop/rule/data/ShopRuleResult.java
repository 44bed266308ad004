package com.taobao.tao.shop.rule.data;

/**
 * A shop's fallback page from the config: the url that the shop opens when a rule names it.
 */
public class ShopRuleResult {

    public boolean isRuleMatched;

    public String url;
}
