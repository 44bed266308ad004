/*
 * Scene that carries a name, a NearFieldDevice and the time it was last detected, plus static
 * readers that pull rssi, SSID, sonic token and beacon fields from a scene's descriptor. Each
 * reader returns a neutral value, 0 or an empty string, for a null scene or a descriptor of
 * another kind.
 */
package com.tmall.wireless.spatial.fence.nearfield;

import com.garroto.sentry.Scene;
import com.garroto.sentry.device.BeaconDeviceDesc;
import com.garroto.sentry.device.SonicDeviceDesc;
import com.garroto.sentry.device.WifiListDeviceDesc;

public class NearFieldScene extends Scene<Scene.DeviceDesc> {
    final private NearFieldDevice device;
    public final String name;
    /**
     * Zero until the manager's observer stamps it with System.currentTimeMillis() on detection.
     */
    long detectedTime;

    public NearFieldScene(String name, NearFieldDevice device) {
        // A null device throws NullPointerException here, since its descriptor is read before
        // anything is stored.
        super(name, device.desc);
        this.name = name;
        this.device = device;
        this.detectedTime = 0;
    }

    public final long getDetectedTime() {
        return detectedTime;
    }

    /**
     * Beacon and Wi-Fi list descriptors give their own rssi; e.g. a sonic descriptor gives 0, the
     * same as a null scene.
     */
    public static int getRssi(NearFieldScene scene) {
        int rssi;
        if (null == scene) {
            rssi = 0;
        } else {
            DeviceDesc desc = scene.getDesc();
            if (desc instanceof BeaconDeviceDesc) {
                rssi = ((BeaconDeviceDesc)desc).getRssi();
            } else if (desc instanceof WifiListDeviceDesc) {
                rssi = ((WifiListDeviceDesc)desc).getRssi();
            } else {
                rssi = 0;
            }
        }
        return rssi;
    }

    public static String getHotspotSSID(NearFieldScene scene) {
        String ssid;
        if (null == scene) {
            ssid = "";
        } else {
            DeviceDesc desc = scene.getDesc();
            if (desc instanceof WifiListDeviceDesc) {
                ssid = ((WifiListDeviceDesc)desc).getSsid();
            } else {
                ssid = "";
            }
        }
        return ssid;
    }

    public static String getSonicToken(NearFieldScene scene) {
        String token;
        if (null == scene) {
            token = "";
        } else {
            DeviceDesc desc = scene.getDesc();
            if (desc instanceof SonicDeviceDesc) {
                token = ((SonicDeviceDesc)desc).getToken();
            } else {
                token = "";
            }
        }
        return token;
    }

    /**
     * Only beacon descriptors have a UUID or major; every other descriptor kind yields an empty
     * string.
     */
    public static String getBeaconUUID(NearFieldScene scene) {
        String uuid;
        if (null == scene) {
            uuid = "";
        } else {
            DeviceDesc desc = scene.getDesc();
            if (desc instanceof BeaconDeviceDesc) {
                uuid = ((BeaconDeviceDesc)desc).getUuid();
            } else {
                uuid = "";
            }
        }
        return uuid;
    }

    public static String getBeaconMajor(NearFieldScene scene) {
        String major;
        if (null == scene) {
            major = "";
        } else {
            DeviceDesc desc = scene.getDesc();
            if (desc instanceof BeaconDeviceDesc) {
                major = ((BeaconDeviceDesc)desc).getMajor();
            } else {
                major = "";
            }
        }
        return major;
    }

    public final NearFieldDevice.Type getDeviceType() {
        return device.getType();
    }

    /**
     * Returns the Type bit, e.g. 4 for a hotspot device and 0 for UNKNOWN.
     */
    public int getTypeCode() {
        return device.getType().value;
    }
}
