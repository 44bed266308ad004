/*
 * Reads the shop rules' switches and values from the OrangeConfig config center.
 */
package com.taobao.tao.shop.rule.util;

import com.taobao.orange.OrangeConfig;

/**
 * The shop rules' switches in the config center.
 */
public class ConfigUtil {

    /**
     * The default, as text, is the config's fallback, and a null answer also gives the default.
     * Otherwise " TRUE " gives true, while "1" or "yes" gives false.
     */
    public static boolean getConfigValueToBool(String group, String key, boolean defaultValue) {
        String value = OrangeConfig.getInstance().getConfig(group, key, String.valueOf(defaultValue));
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    public static String getConfigValue(String group, String key) {
        return OrangeConfig.getInstance().getConfig(group, key, null);
    }
}
