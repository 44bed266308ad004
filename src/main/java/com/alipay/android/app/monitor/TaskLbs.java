/*
 * Timed task that reads the last known location from the enabled providers and stores the first
 * fix it finds in UserLocation. It needs no cleanup and ignores exceptions, and it asks to be
 * removed when its thread finishes.
 */
package com.alipay.android.app.monitor;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.alipay.android.app.sys.UserLocation;
import com.alipay.android.app.util.LogUtils;

/**
 * 定位任务：取系统最近一次的位置，供请求的user agent使用
 */
final class TaskLbs extends SystemTimeTask {

    protected TaskLbs(Context context) {
        super(context);
    }

    @Override
    protected void doTask() {
        try {
            LocationManager manager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) lists only enabled providers; the loop stops at the first one
            // with a cached fix, and if none has a fix, UserLocation stays unchanged.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    UserLocation.setLocation(location.getLatitude(), location.getLongitude());
                    return;
                }
            }
        } catch (SecurityException e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    @Override
    protected void finishTask() {
    }

    @Override
    public void onTaskException(Throwable ex) {
    }

    @Override
    protected boolean removeOnThreadFinish() {
        return true;
    }
}
