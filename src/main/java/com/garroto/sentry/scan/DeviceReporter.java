package com.garroto.sentry.scan;

import com.garroto.sentry.Scene;

/**
 * Takes the devices that the detectors find.
 */
public interface DeviceReporter {

    void onDeviceAppear(Scene.DeviceDesc desc);
}
