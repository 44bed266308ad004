/*
 * Reports as a Boolean whether fingerprint hardware is present, with a factory for FetcherType's
 * registry.
 */
package com.taobao.mafia.sdk.fetcher;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

public class FingerprintFetcher extends AbsDataFetcher {

    @Override
    public Object evaluateData(Context context, IEnvironment environment, String key) {
        if (null == context) {
            return false;
        }
        boolean isSupport = false;
        // FingerprintManager exists only from API 23 (M), so older devices always report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            if (null == fingerManager) {
                return false;
            }
            // This checks only for hardware; it does not tell whether any fingerprint is enrolled.
            isSupport = fingerManager.isHardwareDetected();
        }

        return isSupport;
    }

    public static class Factory implements IFetcherFactory<FingerprintFetcher> {

        @Override
        public FingerprintFetcher createProvider() {
            return new FingerprintFetcher();
        }
    }
}
