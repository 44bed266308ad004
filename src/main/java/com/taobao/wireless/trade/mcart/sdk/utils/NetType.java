/*
 * Three values for the device's network type as the cart SDK classifies it.
 */
package com.taobao.wireless.trade.mcart.sdk.utils;

/**
 * 设备当前的网络类型
 */
public enum NetType {
    NET_TYPE_UNKNOW,
    NET_TYPE_23G,
    NET_TYPE_WIFI
}
