/*
 * Stand-in for Alipay's native security engine (senative APSE), which encrypts and signs the risk
 * data with keys inside its native library. The library is not in this build, so init fails the
 * way the SDK fails when it cannot load it, and nothing is ever encrypted.
 */
package com.alipay.mobile.security.senative;

import android.content.Context;

public class APSE {
    private static APSE sInstance;

    public static synchronized APSE getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new APSE();
        }
        return sInstance;
    }

    public void init(Context context) {
        throw new UnsatisfiedLinkError("APSE native library is not available");
    }

    public byte[] encryptAndSignRds(Context context, byte[] data) {
        throw new IllegalStateException("APSE is not initialised");
    }
}
