package com.alibaba.wxlib.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备信息；IMEI、IMSI、MAC 与序列号不可读取时为空串
 */
public class PhoneInfo {

    public static String getImei(Context context) {
        return getOriginalImei(context);
    }

    public static String getImsi(Context context) {
        return getOriginalImsi(context);
    }

    public static String getOriginalImei(Context context) {
        return "";
    }

    public static String getOriginalImsi(Context context) {
        return "";
    }

    public static String getLocalMacAddress(Context context) {
        return "";
    }

    public static String getSerialNum() {
        return "";
    }

    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getPhoneModel() {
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
