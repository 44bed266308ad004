/*
 * Stand-in for the Munion ad SDK's anti-cheat utility: the device's id that the anti-cheat records
 * carry, the Android id of the device (empty without one).
 */
package com.taobao.muniontaobaosdk.p4p.anticheat;

import android.content.Context;
import android.provider.Settings;

public class Utility {

    public static String getDeviceId(Context context) {
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
