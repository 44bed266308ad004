package com.alibaba.intl.usergrowth.uga.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The device's Wi-Fi MAC address as the system gives it ("" when it gives none).
 */
public final class MacUtil {

    private MacUtil() {
    }

    public static String getMacAddress(Context cxt) {
        try {
            WifiManager wifi = (WifiManager) cxt.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (RuntimeException e) {
            return "";
        }
    }
}
