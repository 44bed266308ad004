/*
 * Reads a device score from the host-supplied IEnvironment by key, with a factory for
 * FetcherType's registry.
 */
package com.taobao.mafia.sdk.fetcher;

import android.content.Context;
import android.text.TextUtils;

public class ScoreFetcher extends AbsDataFetcher {

    @Override
    public Object evaluateData(Context context, IEnvironment environment, String key) {
        // With no key or no environment this returns null, which AbsDataFetcher does not cache.
        if (TextUtils.isEmpty(key) || environment == null){
            return null;
        }

        return environment.getEnvironmentByKey(key,context);

    }
    public static class Factory implements IFetcherFactory<ScoreFetcher>{

        @Override
        public ScoreFetcher createProvider() {
            return new ScoreFetcher();
        }
    }
}
