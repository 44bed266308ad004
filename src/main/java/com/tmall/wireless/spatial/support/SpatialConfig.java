package com.tmall.wireless.spatial.support;

/**
 * 定位配置项
 */
public interface SpatialConfig {

    /**
     * 某一特性支持的唯一编码
     */
    int CODE_SUPPORT_SONIC = 3;
    int CODE_SUPPORT_IBEACON = 4;
    int CODE_SUPPORT_WIFI = 5;
    /**
     * Checked only for iBeacon scenes, after the scene is dispatched, to decide whether the
     * location recorder receives it.
     */
    int CODE_SUPPORT_IBEACON_RECORD = 6;

    /**
     * 某一特性生效的唯一编码
     */
    int CODE_CONFIG_BEACON_INTENSITY = 13;

    /**
     * 给定一个code读取对应的boolean状态
     *
     * @param code 配置编码
     * @return 对应的boolean状态
     */
    boolean isEnabled(int code);

    /**
     * 给定一个code读取对应的long值
     *
     * @param code 配置编码
     * @return 对应的long值
     */
    long getValueLong(int code);
}
