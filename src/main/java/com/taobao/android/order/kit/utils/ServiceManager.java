/*
 * Type-keyed registry in which each class maps to one instance. Registering a class again replaces
 * the earlier instance, null instances are ignored, and looking up an unregistered class returns
 * null.
 */
package com.taobao.android.order.kit.utils;

import java.util.HashMap;
import java.util.Map;

public class ServiceManager {
    private Map<Class<?>, Object> mServices = new HashMap<Class<?>, Object>();

    public <S> void register(Class<S> service, S instance) {
        if (instance == null) {
            return;
        }
        mServices.put(service, service.cast(instance));
    }

    public <S> S getService(Class<S> service) {
        Object instance = mServices.get(service);
        return instance == null ? null : service.cast(instance);
    }
}
