/*
 * Stand-in for the Alipay mini pay SDK's device facts (com.alipay.android.app.sys.DeviceInfo):
 * read from the Android system; what the app may not read (IMEI, IMSI, MAC) is a random id kept
 * on this device, as newer systems hand out.
 */
package com.alipay.android.app.sys;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import java.util.Random;

/**
 * Singleton bound to the first caller's application context; IMEI and IMSI are 15 random digits
 * made on first request and kept in "msp_device_info" preferences, so later calls return the same
 * value.
 */
public class DeviceInfo {
    private static DeviceInfo sInstance;
    private final Context mContext;

    private DeviceInfo(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DeviceInfo getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DeviceInfo(context);
        }
        return sInstance;
    }

    private synchronized String deviceId(String key, int digits) {
        SharedPreferences sp = mContext.getSharedPreferences("msp_device_info", Context.MODE_PRIVATE);
        String value = sp.getString(key, null);
        if (value == null) {
            StringBuilder sb = new StringBuilder();
            Random random = new Random();
            for (int i = 0; i < digits; i++) {
                sb.append(random.nextInt(10));
            }
            value = sb.toString();
            sp.edit().putString(key, value).apply();
        }
        return value;
    }

    public String getIMEI() {
        return deviceId("imei", 15);
    }

    public String getIMSI() {
        return deviceId("imsi", 15);
    }

    public String getMacAddress() {
        return "02:00:00:00:00:00";
    }

    public static String getOsInfo() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getUpdateOsInfo() {
        return "android" + Build.VERSION.RELEASE;
    }

    public static NetConnectionType getNetConnectionType() {
        Context context = GlobalContext.getInstance().getContext();
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return NetConnectionType.NONE;
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? NetConnectionType.WIFI : NetConnectionType.MOBILE;
        } catch (Exception e) {
            return NetConnectionType.NONE;
        }
    }

    public static boolean hasAlipayWallet(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The key that stored tids are encrypted with: taken from this device's id.
     */
    public static String getDesKey(Context context) {
        // With a 15-digit id this yields its first 8 digits; the zero padding only fills a shorter
        // stored id.
        String imei = getInstance(context).getIMEI();
        return (imei + "00000000").substring(0, 8);
    }

    public static boolean existSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
