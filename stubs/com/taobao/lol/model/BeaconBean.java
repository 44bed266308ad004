/*
 * Stand-in for the beacon (Lol) SDK's model of a beacon it saw, which it broadcasts in a list:
 * uuid, major and minor as text.
 */
package com.taobao.lol.model;

import java.io.Serializable;

public class BeaconBean implements Serializable {
    private String uuid;
    private String major;
    private String minor;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getMinor() {
        return minor;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    @Override
    public String toString() {
        return "BeaconBean [uuid=" + uuid + ", major=" + major + ", minor=" + minor + "]";
    }
}
