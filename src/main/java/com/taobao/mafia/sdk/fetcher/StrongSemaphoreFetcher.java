/*
 * Reports as a Boolean whether the current Wi-Fi signal counts as strong, judged from RSSI, with a
 * factory for FetcherType's registry.
 */
package com.taobao.mafia.sdk.fetcher;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class StrongSemaphoreFetcher extends AbsDataFetcher {

    @Override
    public Object evaluateData(Context context, IEnvironment environment, String key) {
        // 判断信号强度，单位是 dBm
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            // A missing Wi-Fi manager or connection info is treated as a strong signal rather than
            // a weak one.
            return true;
        }
        WifiInfo wifiInfo = wm.getConnectionInfo();
        if (wifiInfo == null) {
            return true;
        }
        //获得信号强度值
        int level = wifiInfo.getRssi();
        // RSSI is negative dBm, so the magnitude is compared: -75 dBm gives 75 > 70, which is weak
        // (false), while -60 dBm gives true.
        if (Math.abs(level) > 70) {
            return false;
        }else {
            return true;
        }
    }

    public static class Factory implements IFetcherFactory<StrongSemaphoreFetcher>{

        @Override
        public StrongSemaphoreFetcher createProvider() {
            return new StrongSemaphoreFetcher();
        }
    }
}
