package com.taobao.geofence.service.user;

import com.taobao.geofence.config.FenceConfigParams;

import java.util.Calendar;

/**
 * The user's time of day as the fence settings see it.
 */
public class TimeBase {
    private static final TimeBase INSTANCE = new TimeBase();

    public static TimeBase getInstance() {
        return INSTANCE;
    }

    /** Minutes left of the configured still period now, 0 outside it. */
    public int getStillRemainTime() {
        return FenceConfigParams.getInstance().getStillRemainTime(Calendar.getInstance());
    }
}
