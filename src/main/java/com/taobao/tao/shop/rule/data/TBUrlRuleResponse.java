package com.taobao.tao.shop.rule.data;

/**
 * A bundle's rules as its rule file or the gateway gives them: the first rule set, whose
 * successors follow it.
 */
public class TBUrlRuleResponse {

    public String author;

    public String version;

    public TBUrlRuleSet rules;
}
