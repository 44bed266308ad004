/*
 * Reads string values from one fixed group of the remote configuration service and falls back to
 * the caller's default when nothing is found; each key and the value returned are logged.
 */
package com.taobao.htao.android.mytaobao.util;

import com.taobao.orange.OrangeConfig;
import com.taobao.tao.log.TLog;

public class ConfigUtil {
    private static final String GROUP_NAME = "htao_urls";
    private static final String TAG = "MyTaobaoConfigUtil";

    /**
     * get value in orange by keyword
     *
     * @return the stringConfig
     */
    public static String getStringConfig(String key, String defaultValue) {
        String config = OrangeConfig.getInstance().getConfig(GROUP_NAME,key,defaultValue);
        TLog.logd(TAG, "key = "+key+", value = "+config);
        return config;
    }

}
