/*
 * Reads values from one remote config group through OrangeConfig and converts the returned string
 * to boolean, string, long or int, logging each lookup. Each default is passed to the config layer
 * as a string, so it applies when that layer returns it.
 */
package com.taobao.accesibility.utils;

import com.taobao.orange.OrangeConfig;
import com.taobao.tao.log.TLog;
import com.taobao.tao.util.StringUtil;

public class ConfigUtil {

    private static final String GROUP_NAME = "mytaobao_switch";

    private static final String TAG = "accessibility.ConfigUtil";

    public static boolean getBoolConfig(String key, boolean defaultValue) {
        // Only a value that trims and lowercases to "true" gives true: " TRUE " gives true, "1"
        // gives false, and an empty value gives false whatever defaultValue is.
        boolean retValue = false;
        String value = OrangeConfig.getInstance().getConfig(GROUP_NAME, key, defaultValue + "");
        if (!StringUtil.isEmpty(value)) {
            TLog.logd(TAG, "key = " + key + ", value=" + value);
            retValue = value.trim().toLowerCase().equals("true") ? true : false;
        } else {
            TLog.loge(TAG, "key = " + key + ", value is empty!");
        }

        return retValue;
    }

    public static String getStringConfig(String key, String defaultValue) {
        String value = OrangeConfig.getInstance().getConfig(GROUP_NAME, key, defaultValue);
        TLog.logd(TAG, "key = " + key + ", value=" + value);
        return value;
    }

    public static long getLongConfig(String key, long defaultValue) {
        long retValue = defaultValue;
        String value = OrangeConfig.getInstance().getConfig(GROUP_NAME, key, defaultValue + "");
        TLog.logd(TAG, "key = " + key + ", value=" + value);

        // A null or unparsable value such as "abc" or " 5" throws inside valueOf, so the default
        // passed in is returned.
        try {

            retValue = Long.valueOf(value);

        } catch (Exception e) {

        }

        return retValue;
    }

    public static int getIntConfig(String key, int defaultValue) {
        int retValue = defaultValue;
        String value = OrangeConfig.getInstance().getConfig(GROUP_NAME, key, defaultValue + "");
        TLog.logd(TAG, "key = " + key + ", value=" + value);
        try {
            // Same rule as the long case: a failed parse keeps defaultValue.
            retValue = Integer.valueOf(value);
        } catch (Exception e) {

        }
        return retValue;
    }

}
