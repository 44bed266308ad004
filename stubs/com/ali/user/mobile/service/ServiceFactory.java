/*
 * Stand-in for the login SDK's service registry (Ali user SDK, service.ServiceFactory): one
 * instance per service class, created on first use.
 */
package com.ali.user.mobile.service;

import java.util.HashMap;
import java.util.Map;

public class ServiceFactory {
    private static final Map<Class<?>, Object> sServices = new HashMap<Class<?>, Object>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = sServices.get(clazz);
        if (service == null && !clazz.isInterface()) {
            try {
                service = clazz.newInstance();
                sServices.put(clazz, service);
            } catch (Exception e) {
                return null;
            }
        }
        return (T) service;
    }
}
