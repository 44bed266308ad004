/*
 * Service entry point that registers the Alipay inside bridge twice: as the Weex module
 * "alipayInside" and as the WindVane plugin "WVAlipayInsideModule".
 */
package com.taobao.android.inside.plugin;

import android.taobao.windvane.jsbridge.WVPluginManager;

import com.taobao.ma.api.ITBInsideService;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.utils.WXLogUtils;

import java.io.Serializable;

public class AlipayInsideServiceImpl implements ITBInsideService, Serializable {
    @Override
    public boolean registerModule() {
        boolean status = true;
        // Any Throwable from either call yields false; if the Weex step succeeded before the
        // WindVane step threw, the Weex module stays registered.
        try {
            WXSDKEngine.registerModule("alipayInside", WXAlipayInsideModule.class);
            WVPluginManager.registerPlugin("WVAlipayInsideModule", WVAlipayInsideModule.class,true);
        } catch (Throwable t){
            WXLogUtils.e("","alipayInside module can not registered");
            status = false;
        }
        return status;
    }

}
