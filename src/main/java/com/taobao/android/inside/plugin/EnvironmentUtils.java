/*
 * Static accessors for the login session, user id, app key and device utdid, each read from the
 * platform SDKs on demand, plus fixed plugin names. In debuggable builds each getter also logs
 * what it reads.
 */
package com.taobao.android.inside.plugin;

import android.content.Context;
import android.support.annotation.NonNull;
import android.taobao.mulitenv.EnvironmentSwitcher;

import com.taobao.login4android.api.Login;
import com.taobao.tao.util.GetAppKeyFromSecurity;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.utils.WXLogUtils;
import com.ut.device.UTDevice;

/**
 * 提供App环境下的一些信息
 */
class EnvironmentUtils {
    private static final String TAG =  "EnvironmentUtils";
    /**
     * Private constructor, because every member is static.
     */
    private EnvironmentUtils(){}

    static String getSID(){
        if(WXEnvironment.isApkDebugable()) {
            // the session id itself is never written to the log
            WXLogUtils.d(TAG, "sid:" + (Login.getSid() == null ? "null" : "***"));
        }
        // Login.getSid is called again after logging, so the logged check and the returned value
        // come from separate calls.
        return Login.getSid();
    }

    static String getHavanaId(){
        if(WXEnvironment.isApkDebugable()) {
            WXLogUtils.d(TAG, "havanaId:" + Login.getUserId());
        }
        return Login.getUserId();
    }

    static String getAppKey(){
        String appKey;
        // The online and pre environments both use key index 0, and any other environment index
        // uses 2.
        int type = EnvironmentSwitcher.getCurrentEnvIndex();
        if(type == EnvironmentSwitcher.EnvType.OnLINE.getValue()){
            appKey = GetAppKeyFromSecurity.getAppKey(0);
        }else if(type == EnvironmentSwitcher.EnvType.PRE.getValue()){
            appKey = GetAppKeyFromSecurity.getAppKey(0);
        }else{
            appKey = GetAppKeyFromSecurity.getAppKey(2);
        }
        if(WXEnvironment.isApkDebugable()) {
            WXLogUtils.d(TAG, "appkey:" + appKey);
        }
        return appKey;
    }

    @Deprecated
    static String getUtdid(@NonNull Context context){
        if(WXEnvironment.isApkDebugable()) {
            WXLogUtils.d(TAG, "utdid:" + UTDevice.getUtdid(context));
        }
        return UTDevice.getUtdid(context);
    }

    /**
     * Constant ACCS service id, the same on every call.
     */
    static String getAlipayACCSServiceId(){
        return "tbInsidePay";
    }

    static String getAppName(){
        return "tb";
    }
}
