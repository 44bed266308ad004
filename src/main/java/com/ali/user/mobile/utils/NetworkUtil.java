/*
 * Checks the active network through the ConnectivityManager of the application context from
 * DataProviderFactory.
 */
package com.ali.user.mobile.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

/**
 * 当前是否有可用网络
 */
public class NetworkUtil {

    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) DataProviderFactory.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing manager and a missing active network both count as disconnected. A network
        // that is still connecting also reports false.
        return info != null && info.isConnected();
    }
}
