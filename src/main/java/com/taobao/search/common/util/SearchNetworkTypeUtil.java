package com.taobao.search.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taobao.tao.Globals;

/**
 * The search module's look at the device's network: the goods cells play their videos on Wi-Fi only.
 */
public class SearchNetworkTypeUtil {

    /** Whether the device is connected through Wi-Fi now; false with no connection or no answer. */
    public static boolean isWifi() {
        Context context = Globals.getApplication();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
