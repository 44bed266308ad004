/*
 * Maps the active network to one of the CONN_TYPE strings using the deprecated NetworkInfo API. A
 * null context, no manager, no active network or a disconnected one all give none. Wifi is checked
 * first, any other non-mobile transport falls back to mobile, and a cellular subtype is grouped by
 * generation.
 */
package android.taobao.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态工具
 */
public class NetWork {
    public static final String CONN_TYPE_NONE = "none";
    public static final String CONN_TYPE_WIFI = "wifi";
    public static final String CONN_TYPE_2G = "2g";
    public static final String CONN_TYPE_3G = "3g";
    public static final String CONN_TYPE_4G = "4g";
    public static final String CONN_TYPE_MOBILE = "mobile";

    /**
     * 当前连接类型：wifi、2g、3g、4g，认不出代际的移动网络为 mobile，没有连接为 none
     */
    @SuppressWarnings("deprecation")
    public static String getNetConnType(Context context) {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return CONN_TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return CONN_TYPE_WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            // Transports such as ethernet or Bluetooth land here and are reported as mobile, not
            // none.
            return CONN_TYPE_MOBILE;
        }
        // Subtypes are TelephonyManager network codes. For example, EDGE gives 2g, HSPAP gives 3g
        // and LTE gives 4g. Codes not listed, such as NR or unknown, fall to the default and give
        // mobile.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return CONN_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return CONN_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return CONN_TYPE_4G;
            default:
                return CONN_TYPE_MOBILE;
        }
    }
}
