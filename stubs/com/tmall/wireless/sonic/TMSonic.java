/*
 * Stand-in for the sound token SDK's entry (com.tmall.wireless.sonic.TMSonic), an audio engine
 * that is not in this app: an opened engine gives a detector that hears no token.
 */
package com.tmall.wireless.sonic;

import android.content.Context;

public class TMSonic {

    private final SonicDetector detector = new SonicDetector();

    private TMSonic() {
    }

    public static TMSonic open(Context context, String appKey, EngineConfigure configure) {
        return new TMSonic();
    }

    public SonicDetector getDetector() {
        return detector;
    }

    public void release() {
        detector.stopDetect();
    }
}
