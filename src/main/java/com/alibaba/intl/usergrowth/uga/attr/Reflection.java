/*
 * Reads device facts through reflection so the code runs on releases and builds where a class,
 * method or field is absent. Each public method catches every Throwable, so a missing member, a
 * security refusal or an error thrown inside the call all give the fallback value. Advertising
 * lookups share adInfo, and per-SIM-slot ids share slotValue. getLocaleFromLocaleList covers
 * releases from API 24 on, and getLocaleFromField covers those before it.
 */
package com.alibaba.intl.usergrowth.uga.attr;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Device facts that only some Android releases or the Play services have, looked up by reflection:
 * each gives null ("" for the per-slot phone ids) where the release or library has none.
 */
public class Reflection {

    private static Object adInfo(Context context) throws Exception {
        Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
        // invoke takes null as its target because getAdvertisingIdInfo is static; each public
        // caller repeats the whole lookup.
        return client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
    }

    public static String getGooglePlayAdId(Context context) {
        try {
            Object info = adInfo(context);
            return (String) info.getClass().getMethod("getId").invoke(info);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Boolean isGooglePlayTrackingEnabled(Context context) {
        try {
            Object info = adInfo(context);
            Boolean limited = (Boolean) info.getClass().getMethod("isLimitAdTrackingEnabled").invoke(info);
            // The SDK reports whether tracking is limited, so the value is inverted: limited true
            // gives enabled false, and a null stays null.
            return limited == null ? null : !limited;
        } catch (Throwable e) {
            return null;
        }
    }

    private static String slotValue(TelephonyManager manager, String name, int slotId) {
        try {
            Method method = manager.getClass().getMethod(name, int.class);
            Object value = method.invoke(manager, slotId);
            // A null value and a failed lookup both give "", so a slot with no id looks the same
            // as a release without the method.
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getImei(TelephonyManager manager, int slotId) {
        return slotValue(manager, "getImei", slotId);
    }

    public static String getMeid(TelephonyManager manager, int slotId) {
        return slotValue(manager, "getMeid", slotId);
    }

    public static String getTelephonyId(TelephonyManager manager, int slotId) {
        return slotValue(manager, "getDeviceId", slotId);
    }

    public static String[] getSupportedAbis() {
        try {
            // Read as a field so that releases without SUPPORTED_ABIS give null instead of
            // failing.
            return (String[]) Build.class.getField("SUPPORTED_ABIS").get(null);
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getVmInstructionSet() {
        try {
            Class<?> runtime = Class.forName("dalvik.system.VMRuntime");
            return (String) runtime.getMethod("getCurrentInstructionSet").invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }

    /** The first locale of the configuration's list (API 24 on). */
    public static Locale getLocaleFromLocaleList(Configuration cfg) {
        try {
            Object list = cfg.getClass().getMethod("getLocales").invoke(cfg);
            // The LocaleList's entry at index 0 is the configuration's first choice.
            return (Locale) list.getClass().getMethod("get", int.class).invoke(list, 0);
        } catch (Throwable e) {
            return null;
        }
    }

    /** The configuration's single locale (before API 24). */
    public static Locale getLocaleFromField(Configuration cfg) {
        try {
            return (Locale) Configuration.class.getField("locale").get(cfg);
        } catch (Throwable e) {
            return null;
        }
    }
}
