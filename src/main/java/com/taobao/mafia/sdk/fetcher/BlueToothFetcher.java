/*
 * Reports as a Boolean whether the device's Bluetooth adapter is currently enabled, with a factory
 * for FetcherType's registry.
 */
package com.taobao.mafia.sdk.fetcher;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

public class BlueToothFetcher extends AbsDataFetcher {

    @Override
    public Object evaluateData(Context context, IEnvironment environment, String key) {
        // Boolean false is non-null, so AbsDataFetcher caches it too, and a Bluetooth state change
        // after the first call is not seen by the same instance.
        if (null == context) return false;
        // The default adapter is null on devices without Bluetooth, which is reported as disabled.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (null == bluetoothAdapter) return false;

        boolean enable = bluetoothAdapter.isEnabled();
        return enable;
    }

    public static class Factory implements IFetcherFactory<BlueToothFetcher> {

        @Override
        public BlueToothFetcher createProvider() {
            return new BlueToothFetcher();
        }
    }
}
