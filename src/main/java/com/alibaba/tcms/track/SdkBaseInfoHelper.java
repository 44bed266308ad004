package com.alibaba.tcms.track;

import com.alibaba.tcms.network.CommuType;

/**
 * 埋点附带的设备id与网络类型
 */
public class SdkBaseInfoHelper {

    private static final SdkBaseInfoHelper instance = new SdkBaseInfoHelper();

    private volatile String deviceId;
    private volatile CommuType network = CommuType.COMMU_NULL;

    public static SdkBaseInfoHelper getInstance() {
        return instance;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setNetwork(CommuType network) {
        this.network = network;
    }

    public CommuType getNetwork() {
        return network;
    }
}
