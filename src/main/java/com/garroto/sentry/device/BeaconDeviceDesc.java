package com.garroto.sentry.device;

import com.garroto.sentry.Scene;
import com.garroto.sentry.detector.DetectorType;

import java.util.Locale;

/**
 * An iBeacon by its proximity uuid, major and (when given) minor, with the signal strength it was
 * last seen at.
 */
public final class BeaconDeviceDesc extends Scene.DeviceDesc {

    private final String major;
    private final String uuid;
    private String minor;
    private int rssi;
    /** Reports of a registered beacon need a stronger signal than this; none is set. */
    private final int rssiThreshold = Integer.MIN_VALUE;

    public BeaconDeviceDesc(String major, String uuid) {
        this.major = major;
        this.uuid = uuid;
    }

    /**
     * The same beacon has the same key: the uuid in lower case, the major, and the minor when
     * there is one.
     */
    public static String getDistinguisher(String uuid, String major, String minor) {
        String key = "beacon:" + (uuid == null ? "" : uuid.toLowerCase(Locale.US)) + ":" + major;
        return minor == null ? key : key + ":" + minor;
    }

    @Override
    public String getDistinguisher() {
        return getDistinguisher(uuid, major, minor);
    }

    @Override
    public DetectorType getType() {
        return DetectorType.BEACON;
    }

    public BeaconDeviceDesc setMinor(String minor) {
        this.minor = minor;
        return this;
    }

    public String getUuid() {
        return uuid;
    }

    public String getMajor() {
        return major;
    }

    public String getMinor() {
        return minor;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getRssiThreshold() {
        return rssiThreshold;
    }
}
