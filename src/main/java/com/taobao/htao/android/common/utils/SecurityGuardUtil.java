/*
 * Reads an app key from the security guard static data store and chooses the store index by
 * environment: DAILY uses index 2, while PRE and ONLINE share index 0. A thrown exception, a
 * missing manager or store, or any other mode all give an empty string.
 */
package com.taobao.htao.android.common.utils;

import android.content.Context;
import android.util.Log;

import com.alibaba.taffy.core.config.EnvironmentMode;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;

public class SecurityGuardUtil {

    private final static String TAG = "SecurityGuardUtil";

    /**
     * 获取App Key
     */
    public static String generateAppKey(Context context, EnvironmentMode envMode) {
        try {
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
            if (securityGuardManager != null) {
                IStaticDataStoreComponent dataStore = securityGuardManager.getStaticDataStoreComp();
                if (dataStore != null) {
                    // A null envMode makes the switch throw, which the catch turns into an empty
                    // string.
                    switch (envMode) {
                        case DAILY:
                            return dataStore.getAppKeyByIndex(2, "");
                        case PRE:
                        case ONLINE:
                            return dataStore.getAppKeyByIndex(0, "");
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return "";
        }

        // Reached when the manager or store is null or the mode matches no case.
        Log.e(TAG, "app key is null.");
        return "";
    }

}
