package com.garroto.sentry.core;

import com.garroto.sentry.Scene;
import com.garroto.sentry.detector.DetectorType;

import java.util.Collection;

/**
 * Hands devices to the detectors of their kind and sets how often each kind scans.
 */
public interface DetectorManager {

    void addDevices(Collection<Scene.DeviceDesc> devices, Scene.SceneAccuracy accuracy);

    void removeDevices(Collection<Scene.DeviceDesc> devices);

    void setAccuracy(Scene.SceneAccuracy accuracy, DetectorType type);
}
