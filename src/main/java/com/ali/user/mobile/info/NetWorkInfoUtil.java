/*
 * Reads Wi-Fi and network details through static helpers that share one cached WifiManager and one
 * WifiInfo snapshot. init fetches both from the application context supplied by
 * DataProviderFactory, and checkNull reruns it whenever the manager is still null, so callers need
 * not call init first. getWifiMac checks the adapter MAC and saves each accepted value in the
 * "aliuserSP" preferences, reading the saved value back when the live one is missing or rejected.
 * The SSID, BSSID and active-state getters read the cached snapshot, while getIPAddress walks the
 * network interfaces directly. The MAC, SSID and BSSID getters return an empty string instead of
 * null; getIPAddress can return null.
 */
package com.ali.user.mobile.info;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.AliUserLog;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.regex.Pattern;

public class NetWorkInfoUtil {
    /**
     * Matches only six colon-separated pairs of uppercase hex digits; getWifiMac uppercases first,
     * so lowercase adapter output still passes.
     */
    private static final Pattern pattern = Pattern
            .compile("^([0-9A-F]{2}:){5}([0-9A-F]{2})$");
    private static WifiManager mWifiManager;// Wifi管理类  
    /**
     * Set only in init, and checkNull reruns init only while the manager is null, so later calls
     * see the connection as it was when the snapshot was taken.
     */
    private static WifiInfo mWifiInfo;      // 当前Wifi连接信息  
    private static final String TAG = "login.NetWorkInfoUtil";

    /**
     * With no application context both fields stay null; any Throwable from the lookup is printed
     * and swallowed, so callers see null fields instead of an exception.
     */
    public static void init() {
        if (DataProviderFactory.getApplicationContext() != null) {
            try {
                mWifiManager = (WifiManager) DataProviderFactory
                        .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // 当前wifi连接信息  
                mWifiInfo = mWifiManager.getConnectionInfo();

            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @SuppressLint("DefaultLocale")
    public static String getWifiMac() {
        String wifiaddr = null;
        checkNull();
        try {
            // The live MAC is read only while Wi-Fi is enabled; otherwise wifiaddr stays null and
            // the saved value is used.
            if (mWifiManager != null && mWifiManager.isWifiEnabled()) {
                if (mWifiInfo != null) {
                    // A null MAC makes toUpperCase throw; the catch below then skips the saved
                    // value and the method returns "".
                    wifiaddr = mWifiInfo.getMacAddress().toUpperCase().trim();
                    // The all-zero address and any value failing the pattern both become "",
                    // which, like null, sends control to the saved value.
                    if (!"00:00:00:00:00:00".equals(wifiaddr)
                            && pattern.matcher(wifiaddr).matches()) {
                    } else {
                        wifiaddr = "";
                    }
                }

            }

            // An accepted address overwrites the saved one with a synchronous commit; for example
            // "aa:bb:cc:dd:ee:ff" is saved as "AA:BB:CC:DD:EE:FF".
            if (wifiaddr != null && !"".equals(wifiaddr)) {
                SharedPreferences sp = DataProviderFactory
                        .getApplicationContext().getSharedPreferences(
                                "aliuserSP", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("mac_address", wifiaddr);
                editor.commit();
            } else {
                SharedPreferences sp = DataProviderFactory
                        .getApplicationContext().getSharedPreferences(
                                "aliuserSP", Activity.MODE_PRIVATE);
                // Stays null if nothing was ever saved, and the return maps that to "".
                wifiaddr = sp.getString("mac_address", null);
            }

        } catch (Exception e) {
            AliUserLog.e(TAG, "NetWorkInfoUtil.getWifiMac()", e);
        }
        return wifiaddr == null ? "" : wifiaddr;
    }

    public static String getWifiNodeName() {
        // Same value as getSsid: trimmed, otherwise as the platform reports it.
        return getSsid();
    }

    public static String getBssid() {
        String bssid = null;
        checkNull();
        try {
            if (mWifiInfo != null) {
                bssid = mWifiInfo.getBSSID();
            } else {
                // Returns early when there is no snapshot, so no trim is attempted.
                return "";
            }

        } catch (Exception e) {
            AliUserLog.e(TAG, "NetWorkInfoUtil.getBssid()", e);
        }
        return bssid == null ? "" : bssid.trim();
    }

    public static String getSsid() {
        String ssid = null;
        checkNull();
        try {
            if (mWifiInfo != null) {
                ssid = mWifiInfo.getSSID();
            } else {
                return "";
            }

        } catch (Exception e) {
            AliUserLog.e(TAG, "NetWorkInfoUtil.getSsid()", e);
        }

        return ssid == null ? "" : ssid.trim();
    }

    public static String getActive() {
        // A missing snapshot is given IP 0, the same value used when no address is assigned, so
        // both cases report "false".
        int ipAddress = mWifiInfo == null ? 0 : mWifiInfo.getIpAddress();

        if (mWifiManager != null
                && mWifiManager.isWifiEnabled() && ipAddress != 0) {
            // Returns the strings "true" or "false", not a boolean.
            return true + "";
        } else {
            return false + "";
        }
    }

    public static String getIPAddress() {
        try {
            // Returns the first non-loopback address in enumeration order, IPv4 or IPv6 alike;
            // gives null when none is found or the enumeration throws.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception ex) {
            AliUserLog.e(TAG, "NetWorkInfoUtil.getIPAddress()", ex);
        }
        return null;
    }

    /**
     * Only the manager is checked, so a null snapshot alongside a present manager does not trigger
     * a retry.
     */
    private static void checkNull() {
        if (mWifiManager == null) {
            NetWorkInfoUtil.init();
        }
    }

}
