/*
 * Reports the Android SDK level as a String, with a factory for FetcherType's registry.
 */
package com.taobao.mafia.sdk.fetcher;

import android.content.Context;
import android.os.Build;

public class OsVersionFetcher extends AbsDataFetcher {

    @Override
    public Object evaluateData(Context context, IEnvironment environment, String key) {
        // The result is never null, so AbsDataFetcher caches it after the first call.
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static class Factory implements IFetcherFactory<OsVersionFetcher>{

        @Override
        public OsVersionFetcher createProvider() {
            return new OsVersionFetcher();
        }
    }
}
