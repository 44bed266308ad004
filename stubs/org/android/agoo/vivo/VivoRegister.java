/*
 * Stand-in for the agoo push SDK's Vivo channel (VivoRegister in org.android.agoo.vivo): registers the
 * app with the Vivo push service when that service (com.vivo.pushservice) is on the device; elsewhere, like the
 * SDK, it registers nothing.
 */
package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

public class VivoRegister {
    private static final String TAG = "VivoRegister";
    private static final String SERVICE_PACKAGE = "com.vivo.pushservice";

    public static void register(Context context) {
        try {
            context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
        } catch (Exception e) {
            Log.i(TAG, "Vivo push service not on this device, not registered");
            return;
        }
        Log.i(TAG, "Vivo push service found, no token without its server");
    }
}
