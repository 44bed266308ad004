/*
 * Maps each class to the Provider that supplies its instances. A later bind for the same class
 * replaces the earlier provider.
 */
package com.alibaba.taffy.mvc.inject;

import java.util.HashMap;
import java.util.Map;

public class Binder {
    private Map<Class<?>, Provider<?>> mapping = new HashMap<Class<?>, Provider<?>>();

    public <T> Provider<T> getProvider(Class<T> type) {
        // Returns null for a class that was never bound.
        return (Provider<T>) mapping.get(type);
    }

    public void bind(Class type, Provider provider) {
        mapping.put(type, provider);
    }
}
