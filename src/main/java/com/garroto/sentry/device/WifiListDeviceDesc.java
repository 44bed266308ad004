package com.garroto.sentry.device;

import com.garroto.sentry.Scene;
import com.garroto.sentry.detector.DetectorType;

import java.util.Locale;

/**
 * A Wi-Fi access point by its name and (when given) MAC address, with the signal strength it was
 * last seen at.
 */
public final class WifiListDeviceDesc extends Scene.DeviceDesc {

    private final String ssid;
    private String macAddress;
    private int rssi;

    public WifiListDeviceDesc(String ssid) {
        this.ssid = ssid;
    }

    /**
     * The same access point has the same key: the name, and the MAC address in lower case when
     * there is one.
     */
    public static String getDistinguisher(String ssid, String macAddress) {
        String key = "wifi:" + ssid;
        return macAddress == null ? key : key + "|" + macAddress.toLowerCase(Locale.US);
    }

    @Override
    public String getDistinguisher() {
        return getDistinguisher(ssid, macAddress);
    }

    @Override
    public DetectorType getType() {
        return DetectorType.WIFI_LIST;
    }

    public WifiListDeviceDesc setMacAddress(String macAddress) {
        this.macAddress = macAddress;
        return this;
    }

    public String getSsid() {
        return ssid;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
