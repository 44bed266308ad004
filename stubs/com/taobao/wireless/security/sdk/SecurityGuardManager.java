/*
 * Stand-in for the old security guard SDK entry (com.taobao.wireless.security.sdk.SecurityGuardManager).
 * Like the SDK, it gives no instance (null) when its security image cannot be read; the image is the
 * one of the newer SDK's stand-in (keys.properties in the folder named by "securityguard.dir").
 */
package com.taobao.wireless.security.sdk;

import android.content.Context;

import com.alibaba.wireless.security.open.SecException;

public class SecurityGuardManager {
    private static SecurityGuardManager instance;

    private SecurityGuardManager() {
    }

    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (instance == null) {
            try {
                com.alibaba.wireless.security.open.SecurityGuardManager.getInitializer().initialize(context);
            } catch (SecException e) {
                return null;
            }
            instance = new SecurityGuardManager();
        }
        return instance;
    }
}
