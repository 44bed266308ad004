/*
 * Reads a system property by calling android.os.SystemProperties.get(key, default) through
 * reflection.
 */
package com.ali.user.mobile.util;

import java.lang.reflect.Method;

/**
 * 读系统属性（ro.product.brand等），读不到时为空串
 */
public class DeviceProperties {
    public static String getProperties(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            // Any failure in the lookup or the call, including a missing class, gives the empty
            // string, the same result as an unset property.
            return "";
        }
    }
}
