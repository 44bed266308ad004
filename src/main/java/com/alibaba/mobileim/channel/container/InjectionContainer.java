/*
 * Keeps one process-wide concurrent map from an interface type to the instance registered for it.
 * Registering null removes the entry, and get returns null for any type that has no entry.
 */
package com.alibaba.mobileim.channel.container;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 按接口类型登记和取用实现（宿主应用注入，如配置提供者）；没有登记的类型取到 null
 */
public class InjectionContainer {
    private static final InjectionContainer sInstance = new InjectionContainer();

    private final ConcurrentHashMap<Class<?>, Object> mInstances = new ConcurrentHashMap<Class<?>, Object>();

    public static InjectionContainer getInstance() {
        return sInstance;
    }

    private InjectionContainer() {
    }

    public <T> void register(Class<T> type, T instance) {
        if (instance == null) {
            mInstances.remove(type);
        } else {
            mInstances.put(type, instance);
        }
    }

    public <T> T get(Class<T> type) {
        // Class.cast checks the stored object against the requested type, and a missing entry
        // casts to null.
        return type.cast(mInstances.get(type));
    }
}
