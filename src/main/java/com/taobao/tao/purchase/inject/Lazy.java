package com.taobao.tao.purchase.inject;

/**
 * A provider looked up on the first get(), by definition interface or by provider name. get()
 * returns null when no joined provider matches.
 */
public class Lazy<T> {

    private final String name;
    private final Class<?> definition;
    private T instance;
    /** Cleared to look the provider up again on the next get(). */
    public boolean got;

    public Lazy(String name) {
        this.name = name;
        this.definition = null;
    }

    public Lazy(Class<?> definition) {
        this.name = null;
        this.definition = definition;
    }

    @SuppressWarnings("unchecked")
    public synchronized T get() {
        if (instance == null || !got) {
            got = true;
            instance = (T) (name != null ? InjectEngine.getProvider(name) : InjectEngine.getProvider(definition));
        }
        return instance;
    }
}
