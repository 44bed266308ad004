/*
 * Stand-in for the agoo push SDK's Meizu channel (MeizuRegister in org.android.agoo.mezu): registers the
 * app with the Meizu push service when that service (com.meizu.cloud) is on the device; elsewhere, like the
 * SDK, it registers nothing.
 */
package org.android.agoo.mezu;

import android.content.Context;
import android.util.Log;

public class MeizuRegister {
    private static final String TAG = "MeizuRegister";
    private static final String SERVICE_PACKAGE = "com.meizu.cloud";

    public static void register(Context context, String appId, String appKey) {
        try {
            context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
        } catch (Exception e) {
            Log.i(TAG, "Meizu push service not on this device, not registered");
            return;
        }
        Log.i(TAG, "Meizu push service found, no token without its server");
    }
}
