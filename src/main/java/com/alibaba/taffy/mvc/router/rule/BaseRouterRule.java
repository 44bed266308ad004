/*
 * Abstract route rule that holds the target settings. Subclasses decide how the rule string
 * matches and call getContext to build a RouterContext from these fields.
 */
package com.alibaba.taffy.mvc.router.rule;

import android.os.Bundle;

import com.alibaba.taffy.mvc.router.context.RouterContext;

import java.util.HashMap;
import java.util.Map;

/**
 * 路由规则基类：保存规则的目标与控制参数，匹配成功时生成 RouterContext
 */
public abstract class BaseRouterRule implements RouterRule {
    protected String name;
    /** 匹配串，子类决定如何匹配 */
    protected String rule;
    protected int targetType;
    protected Object targetObject;
    protected boolean requireAuth;
    protected Map<String, Object> options;
    protected String[] permissions;

    /**
     * The no-argument constructor leaves every field at its default, so the rule is configured
     * entirely through setters.
     */
    public BaseRouterRule() {
    }

    /**
     * 生成匹配结果；调用方的 attrs 覆盖规则自带的同名选项
     */
    protected RouterContext getContext(String url, Bundle context, Map<String, Object> attrs) {
        RouterContext routerContext = new RouterContext();
        routerContext.setName(name);
        // The source is the url passed in; the origin is not set here.
        routerContext.setSource(url);
        // The args Bundle and the permissions array are passed by reference, so the rule and the
        // context share them.
        routerContext.setArgs(context);
        routerContext.setTargetType(targetType);
        routerContext.setTargetObject(targetObject);
        routerContext.setRequireAuth(requireAuth);
        routerContext.setPermissions(permissions);

        // Rule options go in first and attrs second, so attrs win: options {anim: slide} with
        // attrs {anim: fade} give fade. The result is always a new map, empty when both inputs are
        // null, so later edits do not reach the rule.
        Map<String, Object> merged = new HashMap<String, Object>();
        if (options != null) {
            merged.putAll(options);
        }
        if (attrs != null) {
            merged.putAll(attrs);
        }
        routerContext.setOptions(merged);
        return routerContext;
    }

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

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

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

    public String[] getPermissions() {
        return permissions;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }
}
