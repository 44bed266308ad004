package com.ali.edgecomputing;

/**
 * Edge computing's data collection switches: taps and swipes go to ProtoDB only while the gesture
 * switch is on.
 */
public class DataCollector {
    public static volatile boolean GESTURE_FETCH_OPEN = false;
}
