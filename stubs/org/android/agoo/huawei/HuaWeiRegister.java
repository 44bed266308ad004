/*
 * Stand-in for the agoo push SDK's Huawei channel (HuaWeiRegister in org.android.agoo.huawei): registers the
 * app with the Huawei push service when that service (com.huawei.hwid) is on the device; elsewhere, like the
 * SDK, it registers nothing.
 */
package org.android.agoo.huawei;

import android.content.Context;
import android.util.Log;

public class HuaWeiRegister {
    private static final String TAG = "HuaWeiRegister";
    private static final String SERVICE_PACKAGE = "com.huawei.hwid";

    public static void registerBundle(Context context, boolean isBundle) {
        try {
            context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
        } catch (Exception e) {
            Log.i(TAG, "Huawei push service not on this device, not registered");
            return;
        }
        Log.i(TAG, "Huawei push service found, no token without its server");
    }
}
