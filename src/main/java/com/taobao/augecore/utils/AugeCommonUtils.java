package com.taobao.augecore.utils;

import com.taobao.augecore.config.AugeCache;

/**
 * The crowd config's expiry checks: times are ms since the epoch, as text.
 */
public class AugeCommonUtils {

    /** True once the time has passed, or when it is no time. */
    public static boolean isNeedUpdate(String expireTime) {
        try {
            return System.currentTimeMillis() >= Long.parseLong(expireTime);
        } catch (Exception e) {
            return true;
        }
    }

    /** The expiry of the crowd list kept on the device, "0" without one. */
    public static String getLocalExpireTime() {
        return AugeCache.getCache("group_data_expire_time", "0");
    }
}
