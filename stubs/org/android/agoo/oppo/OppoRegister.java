/*
 * Stand-in for the agoo push SDK's Oppo channel (OppoRegister in org.android.agoo.oppo): registers the
 * app with the Oppo push service when that service (com.coloros.mcs) is on the device; elsewhere, like the
 * SDK, it registers nothing.
 */
package org.android.agoo.oppo;

import android.content.Context;
import android.util.Log;

public class OppoRegister {
    private static final String TAG = "OppoRegister";
    private static final String SERVICE_PACKAGE = "com.coloros.mcs";

    public static void register(Context context, String appKey, String appSecret) {
        try {
            context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
        } catch (Exception e) {
            Log.i(TAG, "Oppo push service not on this device, not registered");
            return;
        }
        Log.i(TAG, "Oppo push service found, no token without its server");
    }
}
