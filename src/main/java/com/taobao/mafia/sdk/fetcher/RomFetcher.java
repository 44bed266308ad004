/*
 * Reports the total size of the data partition in whole MB. A nested Factory creates a new fetcher
 * each time.
 */
package com.taobao.mafia.sdk.fetcher;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

public class RomFetcher extends AbsDataFetcher {

    @Override
    public Object evaluateData(Context context, IEnvironment environment, String key) {
        // 机身存储总量，单位 MB
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // The total is the partition's size and not its free space: 64000000000 bytes / 1048576
        // gives 61035.
        return statFs.getTotalBytes() / (1024 * 1024);
    }

    public static class Factory implements IFetcherFactory<RomFetcher> {

        @Override
        public RomFetcher createProvider() {
            return new RomFetcher();
        }
    }
}
