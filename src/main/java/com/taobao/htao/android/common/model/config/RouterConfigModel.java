/*
 * ruleList starts as an empty ArrayList, so it can be iterated before any rules are set;
 * setRuleList can still replace it with null.
 */
package com.taobao.htao.android.common.model.config;

import java.util.ArrayList;
import java.util.List;

/**
 * assets/page.json：页面路由规则列表
 */
public class RouterConfigModel {
    private List<RouterConfigItem> ruleList = new ArrayList<RouterConfigItem>();

    public List<RouterConfigItem> getRuleList() {
        return ruleList;
    }

    public void setRuleList(List<RouterConfigItem> ruleList) {
        this.ruleList = ruleList;
    }
}
