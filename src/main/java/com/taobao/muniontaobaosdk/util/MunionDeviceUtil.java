package com.taobao.muniontaobaosdk.util;

import android.content.Context;

import com.ta.utdid2.device.UTDevice;

/**
 * The ad SDK's device facts: the app's context that a wakeup sets, and the device's utdid.
 */
public class MunionDeviceUtil {
    private static volatile Context sAppContext;

    public static void setAppContext(Context context) {
        if (context != null) {
            sAppContext = context.getApplicationContext();
        }
    }

    public static String getUtdid(Context context) {
        Context c = context != null ? context : sAppContext;
        return c == null ? "" : UTDevice.getUtdid(c);
    }
}
