package com.alipay.alideviceinfo.rpc.vo;

import java.io.Serializable;

/**
 * 
 * 上报设备位置信息实体
 * 
 */
public class DeviceLocationVO implements Serializable {

    /**
     * apdid值
     */
    public String apdId;

    /**
     * 基站信息
     */
    public String lbsInfo;

}
