/*
 * Static readers for device values (kernel version, locale, default protocol name, screen size and
 * cell location), each returned as a string.
 */
package com.alipay.android.app.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;

import com.alipay.android.app.helper.MspConfig;

import java.util.Locale;

/**
 * user agent各字段的取值
 */
public class BaseHelper {

    public static String getKernelVersion() {
        String version = System.getProperty("os.version");
        // "-1" stands for an unknown kernel version, the same placeholder getCellInfo uses.
        return version == null ? "-1" : version;
    }

    public static String getDefaultLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.toString();
    }

    public static String getProtocol() {
        return MspConfig.create().getDefaultProtocol().getName();
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width then height in pixels, e.g. 1080*1920 for a portrait 1080 by 1920 display.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * 基站信息 mcc;mnc;lac;cid，取不到时为 -1
     */
    public static String getCellInfo(Context context) {
        String result = "-1;-1;-1;-1";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm.getNetworkOperator();
            // The first three characters are taken as the mcc and the rest as the mnc, and a
            // string of length 3 or less keeps the all -1 default; for example 12345 splits into
            // mcc 123 and mnc 45.
            if (operator != null && operator.length() > 3) {
                String mcc = operator.substring(0, 3);
                String mnc = operator.substring(3);
                Object location = tm.getCellLocation();
                // Only a GSM location gives area and cell ids; any other kind keeps -1 for both.
                if (location instanceof GsmCellLocation) {
                    GsmCellLocation gsm = (GsmCellLocation) location;
                    result = mcc + ";" + mnc + ";" + gsm.getLac() + ";" + gsm.getCid();
                } else {
                    result = mcc + ";" + mnc + ";-1;-1";
                }
            }
        } catch (Throwable e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return result;
    }
}
