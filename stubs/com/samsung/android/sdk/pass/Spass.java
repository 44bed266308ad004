/*
 * Stand-in for the Samsung Pass SDK (com.samsung.android.sdk.pass.Spass), which only works on a
 * Samsung device with its fingerprint service: here initialize fails as on any other device.
 */
package com.samsung.android.sdk.pass;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Spass {
    public static final int DEVICE_FINGERPRINT = 0;

    private boolean mInitialized;

    public void initialize(Context context) throws SsdkUnsupportedException {
        throw new SsdkUnsupportedException("Samsung pass service not on this device",
                SsdkUnsupportedException.DEVICE_NOT_SUPPORTED);
    }

    public boolean isFeatureEnabled(int feature) {
        if (!mInitialized) {
            throw new IllegalStateException("Spass not initialized");
        }
        return false;
    }
}
