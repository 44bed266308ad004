/*
 * Carries the outcome of matching one route: the rule name, the matched and original addresses,
 * arguments, options, target and auth or permission needs. It also holds a request code assigned
 * per instance. Everything except the request code is filled in through setters.
 */
package com.alibaba.taffy.mvc.router.context;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 一次路由的控制参数：匹配到的规则目标、参数和选项
 */
public class RouterContext {

    /** 权限请求码只能用低 8 位 */
    private static final AtomicInteger REQUEST_CODE = new AtomicInteger();

    private String name;
    /** 匹配规则时的地址（不含参数） */
    private String source;
    /** 调用方传入的原始地址 */
    private String origin;
    /**
     * The Bundle, options map and permissions array are stored by reference, not copied.
     */
    private Bundle args;
    private Map<String, Object> options;
    private int targetType;
    private Object targetObject;
    private boolean requireAuth;
    private String[] permissions;
    /**
     * Each instance takes the next value of a shared atomic counter masked to 8 bits, so codes run
     * 1 to 255 and then 0: the 256th instance gets 0 and the 257th gets 1. Codes therefore repeat
     * and differ only within any 256 consecutive instances.
     */
    private final int requestCode = REQUEST_CODE.incrementAndGet() & 0xFF;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public Bundle getArgs() {
        return args;
    }

    public void setArgs(Bundle args) {
        this.args = args;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    public void setOptions(Map<String, Object> options) {
        this.options = options;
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

    public String[] getPermissions() {
        return permissions;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public boolean needPermissions() {
        // True only for a non-null array with at least one entry.
        return permissions != null && permissions.length > 0;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
