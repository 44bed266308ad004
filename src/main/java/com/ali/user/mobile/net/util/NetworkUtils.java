/*
 * Reads connectivity state from the ConnectivityManager, which it gets from the application
 * context supplied by DataProviderFactory. getProxy builds an HttpHost from the platform default
 * proxy, but only when the active network is available and is a mobile network. getNetType reports
 * the type of the active network. isNetworkAvailable reports whether any network is connected or
 * connecting.
 */
package com.ali.user.mobile.net.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

import org.apache.http.HttpHost;

/**
 * Check the network environment.
 */
public class NetworkUtils {

    /**
     * get proxy
     * 
     * @return the default proxy on a mobile network, or null
     */
    public static HttpHost getProxy() {
        HttpHost proxy = null;
        NetworkInfo ni = getActiveNetworkInfo();
        // Non-mobile networks always yield null here, even when a default proxy host is
        // configured.
        if (ni != null && ni.isAvailable() && ni.getType() == ConnectivityManager.TYPE_MOBILE) {
            String proxyHost = Proxy.getDefaultHost();
            int port = Proxy.getDefaultPort();
            // A null default host means no proxy is set, so the port is not used.
            if (proxyHost != null) {
                proxy = new HttpHost(proxyHost, port);
            }
        }
        return proxy;
    }

    public static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) DataProviderFactory
            .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * 获取当前的网络类型
     * 
     * @return 网络类型，无可用网络时为-1
     */
    public static int getNetType() {

        ConnectivityManager connectivityManager = (ConnectivityManager) DataProviderFactory
            .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
        // -1 means there is no active network; any other value is one of the ConnectivityManager
        // TYPE_ constants.
        return ni == null ? -1 : ni.getType();
    }

    /**
     * 判断当前是否有可用的网络
     * 
     * @return 有已连接或正在连接的网络时为true
     */
    public static boolean isNetworkAvailable() {
        boolean ret = false;
        ConnectivityManager connectivity = (ConnectivityManager) DataProviderFactory
            .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Scans all networks rather than only the active one. A network still in the CONNECTING
        // state already counts as available, and null entries are skipped.
        NetworkInfo[] networkInfos = connectivity.getAllNetworkInfo();
        if (networkInfos != null) {
            for (NetworkInfo itemInfo : networkInfos) {
                if (itemInfo != null
                    && (itemInfo.getState() == NetworkInfo.State.CONNECTED || itemInfo.getState() == NetworkInfo.State.CONNECTING)) {
                    ret = true;
                    break;
                }

            }
        }
        return ret;
    }

}
