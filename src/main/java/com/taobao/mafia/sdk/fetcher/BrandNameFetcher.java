/*
 * Reports the device brand string with all spaces removed, with a factory for FetcherType's
 * registry.
 */
package com.taobao.mafia.sdk.fetcher;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class BrandNameFetcher extends AbsDataFetcher {

    @Override
    public Object evaluateData(Context context, IEnvironment environment, String key) {
        String brand = Build.BRAND;
        if (!TextUtils.isEmpty(brand)){
            // Only space characters are stripped, so a brand such as "Foo Bar" becomes "FooBar".
            brand = brand.replaceAll(" ","");
        } else {
            // Empty becomes null, so AbsDataFetcher will not cache it and re-reads Build.BRAND on
            // each call.
            brand = null;
        }
        return brand;
    }

    public static class Factory implements IFetcherFactory<BrandNameFetcher>{

        @Override
        public BrandNameFetcher createProvider() {
            return new BrandNameFetcher();
        }
    }
}
