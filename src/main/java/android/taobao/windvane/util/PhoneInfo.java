/*
 * Reads the IMEI and IMSI from the TelephonyManager, trims them, and turns every failure into an
 * empty string.
 */
package android.taobao.windvane.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 设备信息：IMEI / IMSI，无权限时返回空串
 */
public class PhoneInfo {
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei.trim();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi.trim();
        } catch (Exception e) {
            return "";
        }
    }
}
