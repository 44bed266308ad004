package com.taobao.ranger.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.orange.ConfigCenter;
import com.taobao.ranger.RangerEnv;
import com.taobao.ranger.api.AbstractRangerCompat;

/**
 * Ranger switches: the server ones come from config namespace "android_ranger", the ones the
 * console sets by hand are kept in shared preferences.
 */
public class RangerConfig {

    private static final String PREFS = "ranger_config";
    private static final String KEY_RANGER_VERSION = "rangerVersion";
    private static final String KEY_AUTO_UPDATE = "enableAutoUpdate";

    /** Fast reinforce forced on (true), off (false) or left to the config (null). */
    public static Boolean mockFastReinforceTimeout = null;
    /** Sent as the config of deploy requests while debugging. */
    public static String requestDebugString = null;

    private static String config(String key, String def) {
        try {
            return ConfigCenter.getInstance().getConfig(AbstractRangerCompat.CONFIG_NAMESPACE, key, def);
        } catch (Throwable e) {
            return def;
        }
    }

    private static long configLong(String key, long def) {
        try {
            return Long.parseLong(config(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean configBoolean(String key, boolean def) {
        return Boolean.parseBoolean(config(key, String.valueOf(def)).trim());
    }

    private static SharedPreferences prefs() {
        return RangerEnv.getGlobalContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * -1: as the config says; 0 and 2: ranger off; 3: ranger on.
     */
    public static int getRangerVersion() {
        return prefs().getInt(KEY_RANGER_VERSION, -1);
    }

    public static void setRangerVersion(int version) {
        prefs().edit().putInt(KEY_RANGER_VERSION, version).apply();
    }

    public static boolean isFallback() {
        switch (getRangerVersion()) {
            case 0:
            case 2:
                return true;
            case 3:
                return false;
            default:
                return configBoolean("fallback", false);
        }
    }

    public static boolean getEnableAutoUpdate() {
        return prefs().getBoolean(KEY_AUTO_UPDATE, true);
    }

    public static void setEnableAutoUpdate(boolean enable) {
        prefs().edit().putBoolean(KEY_AUTO_UPDATE, enable).apply();
    }

    public static void clear() {
        prefs().edit().clear().apply();
        mockFastReinforceTimeout = null;
        requestDebugString = null;
    }

    /** Milliseconds that ranger waits for a reinforce answer; 0 means it does not wait. */
    public static long getFastReinforceTimeout() {
        if (mockFastReinforceTimeout != null) {
            return mockFastReinforceTimeout ? 1000L : 0L;
        }
        return configLong("fastReinforceTimeout", 0L);
    }

    public static long getUpdateToken() {
        return configLong("updateToken", 0L);
    }

    public static long getPatchToken() {
        return configLong("patchToken", 0L);
    }

    /** Offset after midnight at which the pages of the day expire. */
    public static long dailyExpireOffset() {
        return configLong("dailyExpireOffset", 0L);
    }

    public static String getAppAlias() {
        return config("appAlias", "");
    }

    public static String getBucketSplitter() {
        return config("bucketSplitter", ",");
    }

    public static int getParamIndexNeedCount() {
        return (int) configLong("paramIndexNeedCount", 10L);
    }

    public static boolean isParamIndexEnable() {
        return configBoolean("paramIndexEnable", true);
    }

    public static boolean isRangerR4Enable() {
        return configBoolean("rangerR4Enable", true);
    }

    public static boolean useSingleRouter() {
        return configBoolean("useSingleRouter", false);
    }

    /** 0: no details, 1: exception class, 2: class and message, 3: stack trace. */
    public static int getRangerExceptionMonitorLevel() {
        return (int) configLong("exceptionMonitorLevel", 1L);
    }
}
