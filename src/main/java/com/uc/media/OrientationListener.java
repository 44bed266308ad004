/*
 * Snaps device rotation to a multiple of 90 degrees, swaps 90 and 270, and stores the result on
 * the attached capture when it changes.
 */
package com.uc.media;

import android.view.OrientationEventListener;

final class OrientationListener extends OrientationEventListener {
    WebarCapture capture;

    protected OrientationListener() {
        super(null);
    }

    @Override
    public final void onOrientationChanged(int value) {
        if (value == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        // Snap to the nearest multiple of 90 degrees and swap 90 and 270.
        int r = ((value + 45) / 90) * 90 % 360;
        // Example: 300 gives (345/90)*90 = 270, which becomes 90.
        if (r == 90) {
            r = 270;
        } else if (r == 270) {
            r = 90;
        }
        // capture must be set before events arrive.
        if (r != capture.deviceOrientation) {
            capture.deviceOrientation = r;
        }
    }
}
