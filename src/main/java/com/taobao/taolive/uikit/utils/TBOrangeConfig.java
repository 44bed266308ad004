package com.taobao.taolive.uikit.utils;

import com.taobao.orange.OrangeConfig;

/**
 * The live cards' switches in the config center (group "tblive").
 */
public class TBOrangeConfig {

    private static final String GROUP = "tblive";

    public static boolean hideShortVideo() {
        return Boolean.parseBoolean(get("hideShortVideo", "false"));
    }

    /** seconds that the first video waits on a high-end device */
    public static int highDeviceAutoPlayDelay() {
        return getInt("highDeviceAutoPlayDelay", 0);
    }

    public static int middleDeviceAutoPlayDelay() {
        return getInt("middleDeviceAutoPlayDelay", 0);
    }

    public static int lowDeviceAutoPlayDelay() {
        return getInt("lowDeviceAutoPlayDelay", 0);
    }

    /** the key that the doodle recognition net is prepared with */
    public static String doodleAuthkey() {
        return get("doodleAuthkey", "");
    }

    private static String get(String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(GROUP, key, defaultValue);
    }

    private static int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(get(key, String.valueOf(defaultValue)).trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
