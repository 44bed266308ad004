package com.ali.adapt.impl.content;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.ali.adapt.api.AliAdaptServiceManager;
import com.ali.adapt.api.app.AliApplicationService;

/**
 * a util to judge whether app is running in debug mode
 */
public class DebugUtil {

    private static Boolean sDebuggable;

    private DebugUtil(){};

    /**
     * whether app is debuggable
     *
     * return true in debug mode, false otherwise
     */
    public static boolean isDebuggable(Context context) {
        // The result is computed once and cached for the process, so later calls ignore the
        // context passed in. A missing ApplicationInfo caches false.
        if(sDebuggable == null) {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            sDebuggable = (applicationInfo != null && (0 != (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE)));
        }
        return sDebuggable;
    }

    /**
     *  whether app is debuggable
     *
     * return true in debug mode, false otherwise
     */
    public static boolean isDebuggable(){
        // AliApplicationService must be registered with the manager before the first call.
        AliApplicationService aliApplicationService = AliAdaptServiceManager.getInstance()
                .findAliAdaptService(AliApplicationService.class);
        return isDebuggable(aliApplicationService.getApplicationContext());
    }
}
