/*
 * Reads the active network from ConnectivityManager to tell whether the device is online, and
 * whether it connects by Wi-Fi, mobile or another link. It also asks ActivityManager whether the
 * device is low-RAM.
 */
package com.taobao.tao.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taobao.tao.Globals;

/**
 * The device's network state: whether it is connected and through what.
 */
public class NetWorkUtils {

    public enum ConnectType {
        CONNECT_TYPE_WIFI, CONNECT_TYPE_MOBILE, CONNECT_TYPE_OTHER, CONNECT_TYPE_DISCONNECT
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static ConnectType getConnectType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // No active network, and an active network that is not connected, both count as
        // disconnected, matching isNetworkAvailable.
        if (info == null || !info.isConnected()) {
            return ConnectType.CONNECT_TYPE_DISCONNECT;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return ConnectType.CONNECT_TYPE_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return ConnectType.CONNECT_TYPE_MOBILE;
        }
        // Any other connected type, such as Ethernet, falls here.
        return ConnectType.CONNECT_TYPE_OTHER;
    }

    /** Whether Android counts this device as a low-RAM one. */
    public static boolean isLowendPhone() {
        Context context = Globals.getApplication();
        // Before the application is set there is no context, and the answer is false rather than
        // an error.
        ActivityManager manager = context == null ? null
                : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && manager.isLowRamDevice();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager gives null, which both callers treat as disconnected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
