/*
 * Stand-in for edge computing's sensor tracker, which samples the device's sensors into the native
 * ProtoDB store while the app is in the foreground (neither is in this app): it keeps whether the app
 * is in the foreground, and samples nothing.
 */
package com.ali.edgecomputing;

public class SensorTracker {
    private static final SensorTracker INSTANCE = new SensorTracker();

    private volatile boolean mForeground;

    public static SensorTracker instance() {
        return INSTANCE;
    }

    public void onForeground() {
        mForeground = true;
    }

    public void onBackground() {
        mForeground = false;
    }
}
