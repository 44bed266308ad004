/*
 * String keys for the time, place, motion and weekEnd fields; each value equals its name.
 */
package com.taobao.geofence.mock;

public interface UserString {
    public static final String time = "time";
    public static final String place = "place";
    public static final String motion = "motion";
    public static final String weekEnd = "weekEnd";
}
