/*
 * Holds one routing rule from the config file, as plain fields with no checks. The type of target
 * is chosen by targetType, and targetObject carries the class name or url that goes with it.
 */
package com.taobao.htao.android.common.model.config;

import java.util.List;
import java.util.Map;

/**
 * 页面路由规则（assets/page.json 中 ruleList 的一项）
 */
public class RouterConfigItem {
    /** 规则名 */
    private String name;
    /** 匹配的路由地址，matchType 为 regex 时为正则 */
    private String rule;
    /**
     * Only the value regex is named by the comment on rule; other values are not defined in this
     * class.
     */
    private String matchType;
    /** 0 Fragment, 1 WebView, 2 Activity, 4 Function */
    private int targetType;
    /** 目标类名或 url */
    private Object targetObject;
    /**
     * Defaults to false when the key is absent from the rule.
     */
    private boolean requireAuth;
    /**
     * Values are Object, so numbers, strings and nested objects come back as whatever the JSON
     * parser produced, and callers must cast.
     */
    private Map<String, Object> options;
    /**
     * An untyped list; each entry must be cast by the reader.
     */
    private List<Object> permissions;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getMatchType() {
        return matchType;
    }

    public void setMatchType(String matchType) {
        this.matchType = matchType;
    }

    /**
     * Returns one of the codes in the field comment; a rule without the key reads as 0, the
     * Fragment code.
     */
    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    /**
     * Object because the target may be a class name or a url, so callers cast according to
     * targetType.
     */
    public Object getTargetObject() {
        return targetObject;
    }

    public void setTargetObject(Object targetObject) {
        this.targetObject = targetObject;
    }

    public boolean isRequireAuth() {
        return requireAuth;
    }

    public void setRequireAuth(boolean requireAuth) {
        this.requireAuth = requireAuth;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    public void setOptions(Map<String, Object> options) {
        this.options = options;
    }

    public List<Object> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<Object> permissions) {
        this.permissions = permissions;
    }
}
