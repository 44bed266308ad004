package com.taobao.tao.shop.rule.data;

/**
 * The result of matching a url against the rules.
 */
public class Result {

    public boolean isMatch;

    public String target;

    public String actionAfterMatch;

    public String name;
}
