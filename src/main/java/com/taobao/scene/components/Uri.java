package com.taobao.scene.components;

/**
 * Names the processor to ask (its identifier) and turns its value into the caller's type.
 */
public abstract class Uri<T1, T2> {
    private final String identifier;
    private final Object[] params;

    public Uri(String identifier, Object[] params) {
        this.identifier = identifier;
        this.params = params;
    }

    public String getIdentifier() {
        return identifier;
    }

    public Object[] getParams() {
        return params;
    }

    /** The caller's value made from the processor's. */
    public abstract T2 t(T1 t);
}
