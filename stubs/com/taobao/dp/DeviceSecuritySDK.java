/*
 * Stand-in for the device security SDK (com.taobao.dp.DeviceSecuritySDK), which registers the
 * device with the security server and hands out its device token. Here the token is the UMID token
 * of the security guard stand-in; without its security image initSync fails with the SDK's error
 * code and the token is empty.
 */
package com.taobao.dp;

import android.content.Context;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.taobao.dp.http.IUrlRequestService;

public class DeviceSecuritySDK {
    private static DeviceSecuritySDK instance;
    private final Context context;
    private String securityToken = "";

    private DeviceSecuritySDK(Context context) {
        this.context = context;
    }

    public static synchronized DeviceSecuritySDK getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceSecuritySDK(context);
        }
        return instance;
    }

    /**
     * @return 0 on success, else the security guard's error code.
     */
    public synchronized int initSync(String appKey, int env, IUrlRequestService service) {
        try {
            securityToken = SecurityGuardManager.getInstance(context).getUMIDComp().getSecurityToken(env);
            return 0;
        } catch (SecException e) {
            securityToken = "";
            return e.getErrorCode();
        }
    }

    public synchronized String getSecurityToken() {
        return securityToken;
    }
}
