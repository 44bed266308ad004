/*
 * Describes a device found by a sound token that a speaker plays, keyed by that token so that the
 * same token always gives the same description key.
 */
package com.garroto.sentry.device;

import com.garroto.sentry.Scene;
import com.garroto.sentry.detector.DetectorType;

/**
 * A sound token that a speaker plays.
 */
public final class SonicDeviceDesc extends Scene.DeviceDesc {

    private final String token;

    public SonicDeviceDesc(String token) {
        this.token = token;
    }

    /**
     * Token "a1" gives "sonic:a1"; a null token gives "sonic:null", as string concatenation writes
     * it.
     */
    public static String getDistinguisher(String token) {
        return "sonic:" + token;
    }

    @Override
    public String getDistinguisher() {
        return getDistinguisher(token);
    }

    @Override
    public DetectorType getType() {
        return DetectorType.SONIC;
    }

    public String getToken() {
        return token;
    }
}
