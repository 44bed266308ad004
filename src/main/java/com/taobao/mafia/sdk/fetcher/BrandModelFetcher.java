/*
 * Reports the device model string with all spaces removed, with a factory for FetcherType's
 * registry.
 */
package com.taobao.mafia.sdk.fetcher;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class BrandModelFetcher extends AbsDataFetcher {

    @Override
    public Object evaluateData(Context context, IEnvironment environment, String key) {
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)){
            // Only space characters are stripped, so a model such as "AB 12" becomes "AB12".
            model = model.replaceAll(" ","");
        } else {
            // Empty becomes null, so AbsDataFetcher will not cache it and re-reads Build.MODEL on
            // each call.
            model = null;
        }
        return model;
    }

    public static class Factory implements IFetcherFactory<BrandModelFetcher>{

        @Override
        public BrandModelFetcher createProvider() {
            return new BrandModelFetcher();
        }
    }
}
