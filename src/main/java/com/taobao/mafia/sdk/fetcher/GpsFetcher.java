/*
 * Reports as a Boolean whether location is available through the GPS or network provider, with a
 * factory for FetcherType's registry.
 */
package com.taobao.mafia.sdk.fetcher;

import android.content.Context;
import android.location.LocationManager;

public class GpsFetcher extends AbsDataFetcher {

    @Override
    public Object evaluateData(Context context, IEnvironment environment, String key) {
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        if (null == locationManager){
            return false;
        }

        //{定位：卫星、网络}
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Either provider is enough: GPS off with network location on still gives true; both off
        // gives false.
        boolean result = (networkEnabled || gpsEnabled) ? true : false;
        return result;
    }

    public static class Factory implements IFetcherFactory<GpsFetcher>{

        @Override
        public GpsFetcher createProvider() {
            return new GpsFetcher();
        }
    }
}
