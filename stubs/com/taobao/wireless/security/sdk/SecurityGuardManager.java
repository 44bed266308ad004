/*
 * Stand-in for the old security guard SDK entry (com.taobao.wireless.security.sdk.SecurityGuardManager).
 * Like the SDK, it gives no instance (null) when its security image cannot be read; the image is the
 * one of the newer SDK's stand-in (keys.properties in the folder named by "securityguard.dir").
 */
package com.taobao.wireless.security.sdk;

import android.content.Context;

import com.alibaba.wireless.security.open.SecException;
import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;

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

    /** The newer SDK's component with the device's key; a failure gives null, as the old SDK does. */
    public IDynamicDataEncryptComponent getDynamicDataEncryptComp() {
        final com.alibaba.wireless.security.open.dynamicdataencrypt.IDynamicDataEncryptComponent comp =
                com.alibaba.wireless.security.open.SecurityGuardManager.getInstance(null).getDynamicDataEncryptComp();
        return new IDynamicDataEncryptComponent() {
            @Override
            public String dynamicEncrypt(String data) {
                try {
                    return comp.dynamicEncrypt(data);
                } catch (SecException e) {
                    return null;
                }
            }

            @Override
            public String dynamicDecrypt(String data) {
                try {
                    return comp.dynamicDecrypt(data);
                } catch (SecException e) {
                    return null;
                }
            }
        };
    }
}
