package com.garroto.sentry;

import com.garroto.sentry.detector.DetectorType;

/**
 * A named place that one device marks: the scene is seen while its device is reported.
 */
public class Scene<T extends Scene.DeviceDesc> {

    private final String name;
    private final T desc;

    public Scene(String name, T desc) {
        this.name = name;
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public T getDesc() {
        return desc;
    }

    public DetectorType getType() {
        return desc.getType();
    }

    @Override
    public String toString() {
        return name + "@" + desc.getDistinguisher();
    }

    /**
     * A device that a detector looks for; devices with the same distinguisher are the same device.
     */
    public abstract static class DeviceDesc {

        public abstract DetectorType getType();

        public abstract String getDistinguisher();

        @Override
        public String toString() {
            return getType() + ":" + getDistinguisher();
        }
    }

    /**
     * How often the detectors of a scene scan: FAST most often, LOW least.
     */
    public enum SceneAccuracy {
        SCENE_ACCURACY_FAST,
        SCENE_ACCURACY_MEDIUM,
        SCENE_ACCURACY_LOW
    }
}
