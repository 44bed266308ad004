/*
 * Stand-in for the old security guard SDK entry (com.taobao.wireless.security.sdk.SecurityGuardManager).
 * Like the SDK, it gives no instance (null) when its security image cannot be read; the image is the
 * one of the newer SDK's stand-in (keys.properties in the folder named by "securityguard.dir").
 */
package com.taobao.wireless.security.sdk;

import android.content.Context;

import com.alibaba.wireless.security.open.SecException;
import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;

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

    /** The newer SDK's dynamic data store; a failure gives 0 (put) or null (get), as the old SDK does. */
    public IDynamicDataStoreComponent getDynamicDataStoreComp() {
        final com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent comp =
                com.alibaba.wireless.security.open.SecurityGuardManager.getInstance(null).getDynamicDataStoreComp();
        return new IDynamicDataStoreComponent() {
            @Override
            public int putString(String key, String value) {
                try {
                    return comp.putString(key, value);
                } catch (SecException e) {
                    return 0;
                }
            }

            @Override
            public String getString(String key) {
                try {
                    return comp.getString(key);
                } catch (SecException e) {
                    return null;
                }
            }

            @Override
            public void removeString(String key) {
                try {
                    comp.removeString(key);
                } catch (SecException e) {
                    // nothing stored to remove
                }
            }
        };
    }

    /** The newer SDK's static data encryption with the key the caller names; a failure gives null. */
    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        final com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent comp =
                com.alibaba.wireless.security.open.SecurityGuardManager.getInstance(null).getStaticDataEncryptComp();
        return new IStaticDataEncryptComponent() {
            @Override
            public String staticSafeEncrypt(int mode, String key, String data) {
                try {
                    return comp.staticSafeEncrypt(mode, key, data, null);
                } catch (SecException e) {
                    return null;
                }
            }

            @Override
            public String staticSafeDecrypt(int mode, String key, String data) {
                try {
                    return comp.staticSafeDecrypt(mode, key, data, null);
                } catch (SecException e) {
                    return null;
                }
            }
        };
    }
}
