/*
 * Reports the network type as a string: "none" when there is no active connected network, "wifi"
 * for Wi-Fi, and otherwise the active network's subtype name such as "LTE". The nested Factory
 * builds a new fetcher each time.
 */
package com.taobao.mafia.sdk.fetcher;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetTypeFetcher extends AbsDataFetcher {

    @Override
    public Object evaluateData(Context context, IEnvironment environment, String key) {
        // 网络类型: "wifi", the mobile subtype name (e.g. "LTE"), or "none" without a connection
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is handled the same way as no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Any connected type other than Wi-Fi falls through to here, so the result is whatever
        // subtype name that network reports.
        return info.getSubtypeName();
    }

    public static class Factory implements IFetcherFactory<NetTypeFetcher> {

        @Override
        public NetTypeFetcher createProvider() {
            return new NetTypeFetcher();
        }
    }
}
