/*
 * Registers the four address provider implementations with InjectEngine under the name "address"
 * in a single call.
 */
package com.taobao.android.address.wrapper.provider;

import com.taobao.tao.purchase.inject.InjectEngine;

public class ProviderInjector {
    public static void registerProviders() {
        InjectEngine.join("address", MiscInfoProvider.class, ViewProvider.class, NavigateProvider.class, H5StrategyProvider.class);
    }
}
