// Stand-in for the mini app engine's service registry (com.alibaba.ariver.kernel.common.RVProxy):
// hands out the service set for a type, else creates the class that the type's @DefaultImpl names; called members only.
package com.alibaba.ariver.kernel.common;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RVProxy {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    public static <T> void set(Class<T> type, T impl) {
        SERVICES.put(type, impl);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type) {
        Object impl = SERVICES.get(type);
        if (impl == null) {
            DefaultImpl defaultImpl = type.getAnnotation(DefaultImpl.class);
            if (defaultImpl == null) {
                return null;
            }
            try {
                impl = Class.forName(defaultImpl.value()).newInstance();
            } catch (Exception e) {
                return null;
            }
            Object previous = SERVICES.putIfAbsent(type, impl);
            if (previous != null) {
                impl = previous;
            }
        }
        return (T) impl;
    }
}
