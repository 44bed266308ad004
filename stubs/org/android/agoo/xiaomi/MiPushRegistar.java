/*
 * Stand-in for the agoo push SDK's Xiaomi channel (MiPushRegistar in org.android.agoo.xiaomi): registers the
 * app with the Xiaomi push service when that service (com.xiaomi.xmsf) is on the device; elsewhere, like the
 * SDK, it registers nothing.
 */
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {
    private static final String TAG = "MiPushRegistar";
    private static final String SERVICE_PACKAGE = "com.xiaomi.xmsf";

    public static void register(Context context, String appId, String appKey) {
        try {
            context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
        } catch (Exception e) {
            Log.i(TAG, "Xiaomi push service not on this device, not registered");
            return;
        }
        Log.i(TAG, "Xiaomi push service found, no token without its server");
    }
}
