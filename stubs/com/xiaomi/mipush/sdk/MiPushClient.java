/*
 * Stand-in for com.xiaomi.mipush.sdk.MiPushClient of the Xiaomi push SDK (a push service outside
 * the program): registration asks the Xiaomi push service (com.xiaomi.xmsf); where it is not on the
 * device, like the SDK, nothing is registered, and where it is, no regid comes without its server.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {
    private static final String TAG = "MiPushClient";
    private static final String SERVICE_PACKAGE = "com.xiaomi.xmsf";

    public static void registerPush(Context context, String appId, String appKey) {
        if (!hasService(context)) {
            Log.i(TAG, "Xiaomi push service not on this device, not registered");
            return;
        }
        Log.i(TAG, "Xiaomi push service found, no regid without its server");
    }

    public static void unregisterPush(Context context) {
        Log.i(TAG, hasService(context) ? "unregistered" : "Xiaomi push service not on this device");
    }

    private static boolean hasService(Context context) {
        try {
            context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
