/*
 * Forwards every call to the wrapped procedure and returns the proxy rather than base's result, so
 * chained calls stay on the proxy and never expose the wrapped object.
 */
package com.taobao.monitor.procedure;

import java.util.Map;

/**
 * 对外交出的 procedure，调用都交给真正的 procedure
 */
public class ProcedureProxy implements IProcedure {
    private final IProcedure base;

    /**
     * base must not be null, because each method calls it without a check.
     */
    public ProcedureProxy(IProcedure base) {
        this.base = base;
    }

    @Override
    public IProcedure begin() {
        base.begin();
        return this;
    }

    @Override
    public IProcedure stage(String name, long timeMillis) {
        base.stage(name, timeMillis);
        return this;
    }

    @Override
    public IProcedure event(String name, Map<String, Object> map) {
        base.event(name, map);
        return this;
    }

    @Override
    public IProcedure addProperty(String key, Object value) {
        base.addProperty(key, value);
        return this;
    }

    @Override
    public IProcedure end() {
        base.end();
        return this;
    }
}
