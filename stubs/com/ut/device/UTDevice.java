/*
 * Stand-in for the UT device-id entry (com.ut.device.UTDevice) of the UTDID SDK.
 */
package com.ut.device;

import android.content.Context;

public class UTDevice {
    public static String getUtdid(Context context) {
        return com.ta.utdid2.device.UTDevice.getUtdid(context);
    }
}
