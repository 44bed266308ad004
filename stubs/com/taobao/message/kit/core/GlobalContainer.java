// Stand-in for the message SDK's service container (com.taobao.message.kit.core.GlobalContainer): the services that the
// host's message module registers, by type; a type that none is registered for gives null. The app ships no message
// box module, so nothing registers one by itself.
package com.taobao.message.kit.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GlobalContainer {
    private static final GlobalContainer INSTANCE = new GlobalContainer();

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static GlobalContainer getInstance() {
        return INSTANCE;
    }

    public <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    public <T> T get(Class<T> type) {
        return type.cast(services.get(type));
    }
}
