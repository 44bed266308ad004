package com.alibaba.intl.usergrowth.uga.attr;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Device facts read through methods that not every Android version or device has (found by
 * reflection): the Google Play advertising id, the SIM slots' ids, the supported ABIs, the VM's
 * instruction set and the configuration's locale. Each gives null (or "") when it cannot be had.
 */
public final class Reflection {

    private Reflection() {
    }

    private static Object invoke(Object target, String className, String method, Class<?>[] types, Object... args) {
        try {
            Class<?> clazz = target != null ? target.getClass() : Class.forName(className);
            Method m = clazz.getMethod(method, types);
            return m.invoke(target, args);
        } catch (Throwable e) {
            return null;
        }
    }

    private static Object advertisingInfo(Context context) {
        return invoke(null, "com.google.android.gms.ads.identifier.AdvertisingIdClient", "getAdvertisingIdInfo",
                new Class<?>[]{Context.class}, context);
    }

    public static String getGooglePlayAdId(Context context) {
        Object info = advertisingInfo(context);
        Object id = info == null ? null : invoke(info, null, "getId", new Class<?>[0]);
        return id == null ? null : id.toString();
    }

    /** Whether the user lets ads be tracked (not "limit ad tracking"), or null when unknown. */
    public static Boolean isGooglePlayTrackingEnabled(Context context) {
        Object info = advertisingInfo(context);
        Object limited = info == null ? null : invoke(info, null, "isLimitAdTrackingEnabled", new Class<?>[0]);
        return limited instanceof Boolean ? !(Boolean) limited : null;
    }

    public static String getImei(TelephonyManager manager, int slotId) {
        return asString(invoke(manager, null, "getImei", new Class<?>[]{int.class}, slotId));
    }

    public static String getMeid(TelephonyManager manager, int slotId) {
        return asString(invoke(manager, null, "getMeid", new Class<?>[]{int.class}, slotId));
    }

    public static String getTelephonyId(TelephonyManager manager, int slotId) {
        return asString(invoke(manager, null, "getDeviceId", new Class<?>[]{int.class}, slotId));
    }

    public static String[] getSupportedAbis() {
        return Build.SUPPORTED_ABIS;
    }

    public static String getVmInstructionSet() {
        Object runtime = invoke(null, "dalvik.system.VMRuntime", "getRuntime", new Class<?>[0]);
        Object set = runtime == null ? null : invoke(runtime, null, "vmInstructionSet", new Class<?>[0]);
        return asString(set);
    }

    /** The first locale of the configuration's list (Android 7 on), or null. */
    public static Locale getLocaleFromLocaleList(Configuration cfg) {
        Object list = invoke(cfg, null, "getLocales", new Class<?>[0]);
        Object first = list == null ? null : invoke(list, null, "get", new Class<?>[]{int.class}, 0);
        return first instanceof Locale ? (Locale) first : null;
    }

    @SuppressWarnings("deprecation")
    public static Locale getLocaleFromField(Configuration cfg) {
        return cfg.locale;
    }

    private static String asString(Object value) {
        return value == null ? "" : value.toString();
    }
}
