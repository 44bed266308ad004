/*
 * Sets up the IM SDK once per process. It returns early if the SDK is already initialised, applies
 * global settings, and stops there in the TCMS service process. Otherwise it initialises with the
 * app key and registers GideImageLoader, logging any failure.
 */
package com.taobao.htao.wangxin;

import android.app.Application;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.fundamental.widget.image.load.ImageLoaderHelper;
import com.alibaba.mobileim.imageloader.glideloader.im.GideImageLoader;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.tao.log.TLog;
import com.taobao.tao.util.GetAppKeyFromSecurity;

public class WangXinInit {

    public void init(Application application) {
        if(YWAPI.isSDKInited()){
            return;
        }
        String appKey = GetAppKeyFromSecurity.getAppKey(0);
        // These settings are applied before the service-process check, so that process gets them
        // too even though it stops right after.
        SysUtil.doCheckVersion=false;
        SysUtil.setApplication(application);
        YWAPI.setEnableAutoLogin(false);
        if(SysUtil.isTCMSServiceProcess(application)) {
            return;
        }

        try {
            YWAPI.aliInit(application, 101, appKey, WangXinGatewayActivity.SEND_FROM_AUTHOR_PREFIX);
            YWAPI.registerConfigAfterAppMonitorInit();
            ImageLoaderHelper.register(new GideImageLoader());
            TLog.logd("WangXinInit", "WangXinInit ----- ");
        } catch (Exception e) {
            TLog.loge("WangXinInit", "Failed to init WangXin", e);
        }
    }
}
