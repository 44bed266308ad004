/*
 * Extends the platform Location so that an error code and error text travel in its extras Bundle
 * under KEY_ERROR_CODE and KEY_ERROR_INFO. The copy constructor copies a source fix, and the
 * three-argument form writes the error pair on top of that copy. The getters read the Bundle back
 * and fall back to ERROR_OK and null. The static helpers return the same defaults for a Location
 * of any other type.
 */
package com.alibaba.ariver.commonability.map.app.core;

import android.location.Location;
import android.os.Build;
import android.os.Bundle;

import com.alibaba.ariver.kernel.common.utils.BundleUtils;

import tb.ComponentRegistry;

/**
 * Extend android Location with error code and error info.
 */
public class H5MapLocation extends Location {
    public static final String KEY_ERROR_CODE = "ERROR_CODE";
    public static final String KEY_ERROR_INFO = "ERROR_INFO";
    /**
     * Fallback code that the getters report when no error code is stored.
     */
    public static final int ERROR_OK = 0;

    static {
        ComponentRegistry.register(215163784);
    }

    public H5MapLocation() {
        super("");
    }

    /**
     * A null source leaves every field at the no-argument constructor's defaults.
     */
    public H5MapLocation(Location location) {
        this();
        if (location != null) {
            //android basic
            set(location);
            setAccuracy(location.getAccuracy());
            setAltitude(location.getAltitude());
            setBearing(location.getBearing());
            setExtras(location.getExtras());
            setLatitude(location.getLatitude());
            setLongitude(location.getLongitude());
            setProvider(location.getProvider());
            setSpeed(location.getSpeed());
            setTime(location.getTime());
            // Each later field is copied only on API levels that define its accessors, so older
            // devices never call methods they lack.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                setElapsedRealtimeNanos(location.getElapsedRealtimeNanos());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setBearingAccuracyDegrees(location.getBearingAccuracyDegrees());
                setSpeedAccuracyMetersPerSecond(location.getSpeedAccuracyMetersPerSecond());
                setVerticalAccuracyMeters(location.getVerticalAccuracyMeters());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                setElapsedRealtimeUncertaintyNanos(location.getElapsedRealtimeUncertaintyNanos());
            }
        }
    }

    public H5MapLocation(Location location, int errorCode, String errorInfo) {
        this(location);
        setErrorCode(errorCode);
        setErrorInfo(errorInfo);
    }

    /**
     * Creates and attaches an empty Bundle when none exists, so the setters always have one to
     * write into; the getters read getExtras directly and never create one.
     */
    public Bundle obtainExtras() {
        Bundle extras = getExtras();
        if (extras == null) {
            extras = new Bundle();
            setExtras(extras);
        }
        return extras;
    }

    public int getErrorCode() {
        return BundleUtils.getInt(getExtras(), KEY_ERROR_CODE, ERROR_OK);
    }

    public void setErrorCode(int errorCode) {
        obtainExtras().putInt(KEY_ERROR_CODE, errorCode);
    }

    public String getErrorInfo() {
        return BundleUtils.getString(getExtras(), KEY_ERROR_INFO, null);
    }

    public void setErrorInfo(String errorInfo) {
        obtainExtras().putString(KEY_ERROR_INFO, errorInfo);
    }

    /**
     * Returns ERROR_OK for any other Location type and for null, because instanceof is false for
     * null.
     */
    public static int getErrorCode(Location location) {
        if (location instanceof H5MapLocation) {
            return ((H5MapLocation) location).getErrorCode();
        } else {
            return ERROR_OK;
        }
    }

    public static String getErrorInfo(Location location) {
        if (location instanceof H5MapLocation) {
            return ((H5MapLocation) location).getErrorInfo();
        } else {
            return null;
        }
    }

}
