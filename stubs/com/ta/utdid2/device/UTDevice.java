/*
 * Stand-in for the UTDID device-id SDK (com.ta.utdid2.device.UTDevice).
 */
package com.ta.utdid2.device;

import android.content.Context;

public class UTDevice {
    public static String getUtdid(Context context) {
        if (context == null) {
            return null;
        }
        return UTUtdid.instance(context).getValue();
    }
}
