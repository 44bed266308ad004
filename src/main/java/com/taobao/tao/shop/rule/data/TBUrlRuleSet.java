package com.taobao.tao.shop.rule.data;

import java.util.List;

/**
 * A named set of url rules. A url that one of its rules matches goes to the target
 * ("toNative", "toH5" or "request"); on a miss, "toNext" tries the successor.
 */
public class TBUrlRuleSet {

    public String name;

    public String target;

    public String actionAfterMatch;

    public String actionAfterMiss;

    public List<TBUrlRule> subRules;

    public TBUrlRuleSet successor;
}
