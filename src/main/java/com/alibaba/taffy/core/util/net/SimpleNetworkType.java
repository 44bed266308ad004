/*
 * Lists coarse network categories returned by NetworkUtil.getSimpleNetworkType.
 */
package com.alibaba.taffy.core.util.net;

/**
 * 简化的网络类型
 */
public enum SimpleNetworkType {
    NONE, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, UNKNOWN
}
