package com.alipay.alideviceinfo.rpc;

import com.ali.user.mobile.rpc.OperationType;
import com.alipay.alideviceinfo.rpc.vo.DeviceInfoRes;
import com.alipay.alideviceinfo.rpc.vo.DeviceInfoVO;

/**
 * 
 * 上报设备信息聚合接口
 */
public interface DeviceInfoFacade {
    /**
     * 
     * 上报设备信息接口
     * @param req 设备信息
     * @return DeviceInfoRes
     */
    @OperationType("alipay.alideviceinfo.reportDeviceInfo")
    public DeviceInfoRes reportDeviceInfo(DeviceInfoVO req);
}
