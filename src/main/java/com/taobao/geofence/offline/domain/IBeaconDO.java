/*
 * Plain data object, marked as an MTOP data object, holding one beacon's identity fields through
 * getters and setters; toString prints all three.
 */
package com.taobao.geofence.offline.domain;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * One iBeacon seen nearby: its proximity uuid, major and minor.
 */
public class IBeaconDO implements IMTOPDataObject {
    private String uuid;
    /**
     * major and minor read 0 until set, and uuid reads null.
     */
    private int major;
    private int minor;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    @Override
    public String toString() {
        return "IBeaconDO [uuid=" + uuid + ", major=" + major + ", minor=" + minor + "]";
    }
}
