/*
 * Static readers for device identifiers and build fields. The IMEI, IMSI, MAC and serial readers
 * catch every Throwable, including the SecurityException raised when a permission is missing, and
 * turn failures or null into an empty string. The Build getters return the platform fields
 * directly.
 */
package com.alibaba.wxlib.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息；没有权限读取时为空串
 */
public class PhoneInfo {

    /**
     * Passes straight through to getOriginalImei; getImsi does the same with getOriginalImsi.
     */
    public static String getImei(Context context) {
        return getOriginalImei(context);
    }

    public static String getImsi(Context context) {
        return getOriginalImsi(context);
    }

    public static String getOriginalImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs the phone-state permission; without it, the SecurityException
            // lands in the catch below.
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getOriginalImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getLocalMacAddress(Context context) {
        try {
            // Looks up the Wi-Fi service through the application context, not the given context.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getSerialNum() {
        try {
            String sn = Build.SERIAL;
            return sn == null ? "" : sn;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        // A null context gives an empty string; unlike the readers above, exceptions from the
        // resolver are not caught.
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getPhoneModel() {
        // These Build fields are returned as they are, without the empty-string fallback.
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getCPUInfo() {
        return Build.HARDWARE;
    }

    public static int getOsVersion() {
        return Build.VERSION.SDK_INT;
    }
}
