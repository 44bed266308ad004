/*
 * Inspects the active network through ConnectivityManager to report availability and a coarse
 * type, and reads the https proxy from system properties. A null context or a missing service
 * leads to "no network".
 */
package com.alibaba.taffy.core.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态工具
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static SimpleNetworkType getSimpleNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A missing or disconnected active network is NONE, whatever its type.
        if (info == null || !info.isConnected()) {
            return SimpleNetworkType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return SimpleNetworkType.WIFI;
        }
        // Connected types other than Wi-Fi and mobile, such as Ethernet, map to UNKNOWN.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return SimpleNetworkType.UNKNOWN;
        }
        // Only the listed subtypes are 2G and only LTE is 4G. UNKNOWN stays UNKNOWN, and every
        // other subtype, newer ones included, falls to MOBILE_3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return SimpleNetworkType.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return SimpleNetworkType.MOBILE_4G;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return SimpleNetworkType.UNKNOWN;
            default:
                return SimpleNetworkType.MOBILE_3G;
        }
    }

    /**
     * 系统设置的 https 代理，未设置时为 null
     */
    public static HttpHostInfo getHttpsProxyInfo() {
        String host = System.getProperty("https.proxyHost");
        if (host == null || host.length() == 0) {
            return null;
        }
        // The port stays 443 when https.proxyPort is absent or not an integer, such as "abc".
        int port = 443;
        try {
            port = Integer.parseInt(System.getProperty("https.proxyPort", "443"));
        } catch (NumberFormatException e) {
            // keep default port
        }
        return new HttpHostInfo(host, port);
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when the service is missing, which the callers treat as no connection.
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }
}
