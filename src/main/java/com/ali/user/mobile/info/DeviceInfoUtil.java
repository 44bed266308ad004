/*
 * Reads device details for login requests from Build, system properties, the telephony service and
 * the DataProvider, afresh on each call. The screen and telephony lookups need the context from
 * DataProviderFactory to be set.
 */
package com.ali.user.mobile.info;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

import java.io.File;

/**
 * 登录请求带上的设备信息
 */
public class DeviceInfoUtil {

    private static Context context() {
        return DataProviderFactory.getApplicationContext();
    }

    private static DisplayMetrics metrics() {
        // Throws NullPointerException while the application context is not yet set.
        return context().getResources().getDisplayMetrics();
    }

    public static int getWidthPix() {
        return metrics().widthPixels;
    }

    public static int getHeightPix() {
        return metrics().heightPixels;
    }

    public static String getImei() {
        return DataProviderFactory.getDataProvider().getImei();
    }

    public static String getImsi() {
        return DataProviderFactory.getDataProvider().getImsi();
    }

    public static String getMobileBrand() {
        return Build.BRAND;
    }

    public static String getMobileModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getUA() {
        return System.getProperty("http.agent");
    }

    private static String networkOperator() {
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        // The network operator string is the MCC followed by the MNC; null without a telephony
        // service.
        return tm == null ? null : tm.getNetworkOperator();
    }

    public static String getMcc() {
        String operator = networkOperator();
        // Takes the first three characters: for "12345" the MCC is "123", and shorter or missing
        // values give an empty string.
        return operator == null || operator.length() < 3 ? "" : operator.substring(0, 3);
    }

    public static String getMnc() {
        String operator = networkOperator();
        // Takes everything after the first three characters and needs at least five: "12345" gives
        // "45", and "1234" gives an empty string.
        return operator == null || operator.length() < 5 ? "" : operator.substring(3);
    }

    private static GsmCellLocation cellLocation() {
        try {
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            // Only a GSM location is used. A CDMA location or no location gives null, and so does
            // a SecurityException when location permission is missing.
            Object location = tm == null ? null : tm.getCellLocation();
            return location instanceof GsmCellLocation ? (GsmCellLocation) location : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    public static int getCellId() {
        GsmCellLocation location = cellLocation();
        // -1 marks a cell id that could not be read.
        return location == null ? -1 : location.getCid();
    }

    public static int getTelLac() {
        GsmCellLocation location = cellLocation();
        return location == null ? -1 : location.getLac();
    }

    /**
     * 系统目录里有su时视为已root
     */
    public static boolean isRooted() {
        // Looks for an su file in only these three directories.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
