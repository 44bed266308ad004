/*
 * Finds an implementation of a given interface by reflection and keeps the first non-null
 * AliConfigInterface result in a static field. getConfigService goes through
 * getAliInfrastructureService, which returns the cached object or asks getDefaultServiceIMP. That
 * method derives an implementation class name, loads it, and gets an instance from a static
 * getInstance method or else from a no-arg constructor. A lookup failure yields null rather than
 * an exception.
 */
package com.taobao.android;

import java.lang.reflect.Method;

public class AliConfigServiceFetcher {
    private static AliConfigInterface _serviceIMP;

    private static <T> T getDefaultServiceIMP(Class<T> t) {
        T _defaultObject = null;
        String interfaceName = t.getName();
        String impName;
        // String.replace swaps every occurrence of "Interface" in the full name, so
        // com.taobao.android.AliLogInterface becomes com.taobao.android.AliLogImp; other names
        // just get "Imp" appended.
        if (interfaceName.endsWith("Interface")) {
            impName = interfaceName.replace("Interface", "Imp");
        } else {
            impName = interfaceName + "Imp";
        }

        Class clz;
        try {
            clz = Class.forName(impName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        try {
            Method m = clz.getDeclaredMethod("getInstance");
            if (m != null) {
                _defaultObject = (T) m.invoke(null);
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Reached when getInstance is missing or its call throws; if this constructor call
            // fails too, the result stays null.
            try {
                _defaultObject = (T) clz.newInstance();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return _defaultObject;
    }

    public static <T> T getAliInfrastructureService(Class<T> t) {
        Object serviceIMP;
        // The first non-null config service lookup is cached for later config calls; a null result
        // is looked up again next time.
        if (t == AliConfigInterface.class && _serviceIMP != null) {
            serviceIMP = _serviceIMP;
        } else {
            serviceIMP = getDefaultServiceIMP(t);
            if (serviceIMP != null && t == AliConfigInterface.class) {
                _serviceIMP = (AliConfigInterface) serviceIMP;
            }
        }

        return (T) serviceIMP;
    }

    public static AliConfigInterface getConfigService() {
        Object serviceImp = getAliInfrastructureService(AliConfigInterface.class);
        // An object that does not implement AliConfigInterface, including null, comes back as null
        // here.
        if (serviceImp instanceof AliConfigInterface) {
            serviceImp = (AliConfigInterface) serviceImp;
        } else {
            serviceImp = null;
        }
        return (AliConfigInterface) serviceImp;
    }

}
