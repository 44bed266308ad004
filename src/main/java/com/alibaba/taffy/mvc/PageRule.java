/*
 * Plain bean for one route entry, with a getter and setter per field and no validation. A new
 * instance has null strings, targetType 0 and requireAuth false. matchType is kept as free text,
 * and targetType as a raw int.
 */
package com.alibaba.taffy.mvc;

/**
 * 页面路由规则，从 assets/page.json 读取
 */
public class PageRule {
    /** 页面名 */
    private String name;
    /** 匹配的地址或正则 */
    private String rule;
    /** 匹配方式：regex 为正则，其它为完全匹配 */
    private String matchType;
    /** 目标类型，见 RouterTarget */
    private int targetType;
    /** 目标：Fragment/Activity 类名或网页地址 */
    private String targetObject;
    /** 是否需要登录 */
    private boolean requireAuth;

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

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getTargetObject() {
        return targetObject;
    }

    public void setTargetObject(String targetObject) {
        this.targetObject = targetObject;
    }

    public boolean isRequireAuth() {
        return requireAuth;
    }

    public void setRequireAuth(boolean requireAuth) {
        this.requireAuth = requireAuth;
    }
}
