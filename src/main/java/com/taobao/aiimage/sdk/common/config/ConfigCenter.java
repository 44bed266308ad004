package com.taobao.aiimage.sdk.common.config;

import java.util.Observer;

/**
 * Static holder for the host's IConfigCenter. Reads fall back to the caller's default until one is
 * installed.
 */
public class ConfigCenter {

    private static IConfigCenter iConfigCenter = null;

    /**
     * 设置配置中心
     * @param configCenter 配置中心接口
     * @param isCover  是否覆盖
     */
    public static void setConfigCenter(IConfigCenter configCenter, boolean isCover) {
        // The first call always stores the argument. Later calls replace it only when isCover is
        // true.
        if (iConfigCenter == null) {
            iConfigCenter = configCenter;
        } else {
            if (isCover) {
                iConfigCenter = configCenter;
            }
        }
    }

    /**
     * 从配置中心获取配置
     * @param groupName String
     * @param paramName String
     * @param defaultValue String
     * @return String
     */
    public static String getConfig(String groupName, String paramName, String defaultValue) {
        // With no config center, defaultValue is returned unchanged.
        return iConfigCenter != null ?
                iConfigCenter.getConfig(groupName, paramName, defaultValue) : defaultValue;
    }

    /**
     * 注册配置中心改变监听
     * @param groupName String
     * @param observer Observer
     * @return 配置监听是否设置成功
     */
    public static boolean registConfigObserver(String groupName, Observer observer) {
        // Returns false only when no config center is installed. True means the call was
        // forwarded, not that the implementation kept the observer.
        if (iConfigCenter == null) {
            return false;
        }
        iConfigCenter.registConfigObserver(groupName, observer);
        return true;
    }
}
