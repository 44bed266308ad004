/*
 * Result of a device info report: success flag, client report configuration and error message.
 */
package com.alipay.alideviceinfo.rpc.vo;

import java.io.Serializable;

/**
 * 
 * 设备信息RPC响应
 */
public class DeviceInfoRes implements Serializable{
    public boolean success;
    public String clientReportConfig;
    public String errorMsg;
}
