package com.alipay.alideviceinfo.rpc.vo;

import java.io.Serializable;

/**
 * RPC设备位置返回实体
 * 
 */
public class DeviceLocationRes implements Serializable {

    /**
     * 处理结果，true/false
     */
    public boolean isSuccess;

    /**
     * 错误信息
     */
    public String  errorMsg;

}
