/*
 * Stand-in for the member SDK's entry (Ali member SDK, open.core.AliMemberSDK): one service object
 * per service class.
 */
package com.ali.user.open.core;

import java.util.HashMap;
import java.util.Map;

public class AliMemberSDK {
    private static final Map<Class<?>, Object> sServices = new HashMap<Class<?>, Object>();

    public static synchronized Object getService(Class<?> clazz) {
        Object service = sServices.get(clazz);
        if (service == null) {
            try {
                service = clazz.newInstance();
                sServices.put(clazz, service);
            } catch (Exception e) {
                return null;
            }
        }
        return service;
    }
}
