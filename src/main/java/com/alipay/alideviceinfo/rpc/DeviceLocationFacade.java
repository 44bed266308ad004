package com.alipay.alideviceinfo.rpc;

import com.ali.user.mobile.rpc.OperationType;
import com.alipay.alideviceinfo.rpc.vo.DeviceLocationRes;
import com.alipay.alideviceinfo.rpc.vo.DeviceLocationVO;

/**
 * 上报设备位置的rpc聚合层接口
 * 
 */
public interface DeviceLocationFacade {

    /**
     * 上报位置信息
     * 
     * @param deviceLocationVO
     */
    @OperationType("alipay.alideviceinfo.reportDeviceLocation")
    public DeviceLocationRes reportDeviceLocation(DeviceLocationVO deviceLocationVO);

}
