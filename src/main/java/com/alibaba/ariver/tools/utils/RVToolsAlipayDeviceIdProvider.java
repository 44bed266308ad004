/*
 * Supplies a device id read through reflection and caches it in a static field shared by all
 * instances.
 */
package com.alibaba.ariver.tools.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;

import tb.ComponentRegistry;

public class RVToolsAlipayDeviceIdProvider implements RVToolsDeviceIdProvider {

    /**
     * An empty or null value means not yet loaded, so a load that yields an empty string is
     * retried on the next getDeviceId call.
     */
    private static String cachedDeviceId = "";

    static {
        ComponentRegistry.register(323195310);
        ComponentRegistry.register(-672794428);
    }

    @Override
    public String getDeviceId() {
        if (TextUtils.isEmpty(cachedDeviceId)) {
            cachedDeviceId = loadImei();
        }
        return cachedDeviceId;
    }

    /**
     * Calls the static getInstance, then getImei on the returned object. Any failure, including an
     * absent class, is printed and leaves the empty string.
     */
    private String loadImei() {
        String imei = "";
        try {
            Class<?> clazz = Class.forName("com.alipay.mobile.common.info.DeviceInfo");
            Method method = clazz.getDeclaredMethod("getInstance");
            Object obj = method.invoke(null);
            Method method2 = clazz.getDeclaredMethod("getImei");
            imei = (String) method2.invoke(obj);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return imei;
    }
}
