package com.taobao.homepage.business.permission;

import com.taobao.android.home.component.utils.HomeSwitchCenter;

/**
 * Numbers of the home page's settings (such as how many seconds to wait before a failed second
 * request is tried again), with a default when the setting is absent or no number.
 */
public final class ConfigUtil {

    private ConfigUtil() {
    }

    public static int getIntConfig(String key, int defaultValue) {
        String value = HomeSwitchCenter.getHomeConfig(key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
