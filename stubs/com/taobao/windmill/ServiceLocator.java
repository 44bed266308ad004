/*
 * Stand-in for the Windmill mini app engine's service locator (com.taobao.windmill.ServiceLocator):
 * the host app registers its implementations of the engine's services (file, image, log) and
 * bridges look them up; a service nobody registered is null.
 */
package com.taobao.windmill;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceLocator {

    private static final Map<Class<?>, Object> sServices = new ConcurrentHashMap<>();

    public static <T> void registerService(Class<T> type, T service) {
        sServices.put(type, service);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        return (T) sServices.get(type);
    }
}
