/*
 * Reports available system memory in whole megabytes, read through ActivityManager, with a factory
 * for FetcherType's registry.
 */
package com.taobao.mafia.sdk.fetcher;

import android.app.ActivityManager;
import android.content.Context;

public class FreeRamFetcher extends AbsDataFetcher {


    @Override
    public Object evaluateData(Context context, IEnvironment environment, String key) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        long freeRam = 0;

        if (activityManager == null){
            return 0;
        }

        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        // Bytes are turned into MiB by integer division, so 1,610,612,736 bytes gives 1536. The
        // non-null result is cached by AbsDataFetcher, so a fetcher instance keeps the value from
        // its first call.
        freeRam = info.availMem / (1024 * 1024);
        return freeRam;
    }

    public static class Factory implements IFetcherFactory<FreeRamFetcher>{

        @Override
        public FreeRamFetcher createProvider() {
            return new FreeRamFetcher();
        }
    }
}
