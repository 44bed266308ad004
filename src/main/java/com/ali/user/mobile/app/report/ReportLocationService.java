/*
 * Sends one location fix to the mobile gateway over RPC, serialized as JSON and tagged with the
 * device apdid; the reply is not used.
 */
package com.ali.user.mobile.app.report;

import com.ali.user.mobile.app.config.GWUrlSetting;
import com.ali.user.mobile.base.service.BaseBizService;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.log.AliUserLog;
import com.ali.user.mobile.rpc.RpcFactory;
import com.ali.user.mobile.rpc.RpcManager;
import com.ali.user.mobile.rpc.config.DefaultRpcConfig;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.alibaba.fastjson.JSON;
import com.alipay.alideviceinfo.rpc.DeviceLocationFacade;
import com.alipay.alideviceinfo.rpc.vo.DeviceLocationVO;
import com.alipay.mobilelbs.common.service.facade.vo.Location;

/**
 * 客户端定位上报服务类
 */
public class ReportLocationService extends BaseBizService<DeviceLocationFacade> {

     private static final String TAG = "login.ReportLocationService";
     
     /**
      * Builds the RPC proxy the same way as the device report service, taking the URL from the
      * mobile gateway setting.
      */
     public ReportLocationService() {
            mRpcManager = new RpcManager(new RpcFactory(new DefaultRpcConfig() {
                @Override
                public String getUrl() {
                    return GWUrlSetting.getMobileGW();
                }
            }));
            mRpcInterface = mRpcManager.getRpcProxy(DeviceLocationFacade.class);
        }
     
     /**
      * 上报定位信息
      * @param location
      */
     public void reportLocation(Location location) {
         try {
            DeviceLocationVO deviceLocationInfo = new DeviceLocationVO();
            deviceLocationInfo.apdId = AppInfo.getInstance().getApdid();
            // The whole Location object goes into lbsInfo as one JSON string, so the server
            // receives all of its serialized fields in a single value.
            deviceLocationInfo.lbsInfo = JSON.toJSONString(location);
            // Only RpcException is caught and logged; other runtime exceptions reach the caller.
            mRpcInterface.reportDeviceLocation(deviceLocationInfo);
        } catch (RpcException e) {
            AliUserLog.e(TAG, e);
        }
     }
}
