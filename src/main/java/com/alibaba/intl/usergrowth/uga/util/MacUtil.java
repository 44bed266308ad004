/*
 * Finds the Wi-Fi interface by the name wlan0 (any letter case) and formats its hardware address
 * as lowercase hex pairs joined by colons. No such interface, no address, or any exception gives
 * null.
 */
package com.alibaba.intl.usergrowth.uga.util;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's Wi-Fi MAC address, from its network interface (wlan0); null when it has none.
 */
public class MacUtil {

    public static String getMacAddress(Context cxt) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return null;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte becomes two hex digits, so bytes 0x0a and -1 give "0a" and "ff".
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
