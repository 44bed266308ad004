/*
 * Holder for a device id and its key, kept as public mutable fields.
 */
package com.alibaba.tcms;

/**
 * 设备注册得到的设备id与密钥
 */
public class DeviceInfo {
    public String deviceId;
    public String deviceSecrityKey;
}
