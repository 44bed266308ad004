/*
 * Reports the device's total RAM in whole MB, or 0 if the ActivityManager is unavailable. A nested
 * Factory creates a new fetcher each time.
 */
package com.taobao.mafia.sdk.fetcher;

import android.app.ActivityManager;
import android.content.Context;

public class RamFetcher extends AbsDataFetcher {

    @Override
    public Object evaluateData(Context context, IEnvironment environment, String key) {
        // 总内存，单位 MB
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        // Long division drops the remainder: 4000000000 bytes / 1048576 gives 3814.
        return info.totalMem / (1024 * 1024);
    }

    public static class Factory implements IFetcherFactory<RamFetcher> {

        @Override
        public RamFetcher createProvider() {
            return new RamFetcher();
        }
    }
}
