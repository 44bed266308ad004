/*
 * Reads the app version from the host-supplied IEnvironment by key, with a nested factory used by
 * FetcherType's registry to create instances.
 */
package com.taobao.mafia.sdk.fetcher;

import android.content.Context;
import android.text.TextUtils;

public class AppVersionFetcher extends AbsDataFetcher {

    @Override
    public Object evaluateData(Context context, IEnvironment environment, String key) {
        // With no key or no environment this returns null, which AbsDataFetcher does not cache, so
        // a later call can still succeed.
        if (TextUtils.isEmpty(key) || environment == null){
            return null;
        }
        return environment.getEnvironmentByKey(key,context);
    }

    public static class Factory implements IFetcherFactory<AppVersionFetcher> {
        @Override
        public AppVersionFetcher createProvider() {
            return new AppVersionFetcher();
        }
    }
}
