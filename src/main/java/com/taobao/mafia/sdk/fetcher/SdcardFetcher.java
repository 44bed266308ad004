/*
 * Reports as a Boolean whether external storage is mounted for use, with a factory for
 * FetcherType's registry.
 */
package com.taobao.mafia.sdk.fetcher;

import android.content.Context;
import android.os.Environment;

public class SdcardFetcher extends AbsDataFetcher {

    @Override
    public Object evaluateData(Context context, IEnvironment environment, String key) {
        // Only MEDIA_MOUNTED counts, so a read-only mount (MEDIA_MOUNTED_READ_ONLY) or removed
        // storage gives false.
        return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
    }

    public static class Factory implements IFetcherFactory<SdcardFetcher>{

        @Override
        public SdcardFetcher createProvider() {
            return new SdcardFetcher();
        }
    }
}
