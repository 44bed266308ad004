/*
 * Holds the lens and screen distances for one headset, plus a shared default instance built from
 * the DEFAULT_ constants. Each value is set once in the constructor and only read back through
 * getters. The distortion coefficients and their count are public static and non-final, so any
 * caller can change them for every user at once.
 */
package com.alibaba.ais.vrsdk.vrbase.base;

public class DeviceParams {
    public static final float DEFAULT_INTER_LENS_DISTANCE = 0.06f;
    public static final float DEFAULT_VERTICAL_DISTANCE_TO_LENS_CENTER = 0.035f;
    public static final float DEFAULT_SCREEN_TO_LENS_DISTANCE = 0.042f;
    public static final float DEFAULT_BORDER_SIZE_METERS = 0.003f;
    /**
     * Kept apart from the array length; both start at 2 and nothing here keeps them in step.
     */
    public static int coefficientNum = 2;
    public static float _coefficients[] = {0.441f, 0.156f};

    /**
     * Built when the class loads, after the constants above are already set.
     */
    public static DeviceParams defaultParams = new DeviceParams(
            DEFAULT_INTER_LENS_DISTANCE,
            DEFAULT_VERTICAL_DISTANCE_TO_LENS_CENTER,
            DEFAULT_SCREEN_TO_LENS_DISTANCE,
            DEFAULT_BORDER_SIZE_METERS);

    private float interLensDistance;
    private float verticalDistanceToLensCenter;
    private float screenToLensDistance;
    private float borderSizeMeters;


    public DeviceParams(float interLensDistance, float verticalDistanceToLensCenter,
                        float screenToLensDistance, float borderSizeMeters) {
        this.interLensDistance = interLensDistance;
        this.verticalDistanceToLensCenter = verticalDistanceToLensCenter;
        this.screenToLensDistance = screenToLensDistance;
        this.borderSizeMeters = borderSizeMeters;
    }

    public float getInterLensDistance() {
        return interLensDistance;
    }

    public float getVerticalDistanceToLensCenter() {
        return verticalDistanceToLensCenter;
    }

    public float getScreenToLensDistance() {
        return screenToLensDistance;
    }

    public float getBorderSizeMeters() {
        return borderSizeMeters;
    }


}
