package com.taobao.android.shake.util;

import com.taobao.orange.OrangeConfig;

/**
 * Shake settings: the keys of the Orange group "shake".
 */
public class ShakeConfigureCenter {
    private static final String GROUP = "shake";

    public static String getConfig(String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(GROUP, key, defaultValue);
    }
}
