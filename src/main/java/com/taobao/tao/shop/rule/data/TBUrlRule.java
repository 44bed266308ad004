package com.taobao.tao.shop.rule.data;

import java.util.Map;

/**
 * One url rule: the regular expressions that a url's host and path match whole, and the query
 * keys that it holds with values matching theirs. An empty pattern matches anything; target,
 * when given, replaces the set's.
 */
public class TBUrlRule {

    public String name;

    public String host;

    public String path;

    public Map<String, String> params;

    public String target;
}
