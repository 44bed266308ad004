/*
 * Reports the remaining battery as a whole percentage, or -1 when it is unknown. A nested Factory
 * creates a new fetcher each time.
 */
package com.taobao.mafia.sdk.fetcher;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class RemainingPowerFetcher extends AbsDataFetcher {

    @Override
    public Object evaluateData(Context context, IEnvironment environment, String key) {
        // 剩余电量，百分比；unknown gives -1
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // With a null receiver, registerReceiver only returns the last sticky battery broadcast
        // and registers nothing.
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // A missing level or a zero or missing scale gives -1, and the latter also prevents
        // division by zero.
        if (level < 0 || scale <= 0) {
            return -1;
        }
        // Multiplying before dividing keeps precision, and the result is truncated: level 33 of
        // scale 200 gives 3300 / 200 = 16.
        return level * 100 / scale;
    }

    public static class Factory implements IFetcherFactory<RemainingPowerFetcher> {

        @Override
        public RemainingPowerFetcher createProvider() {
            return new RemainingPowerFetcher();
        }
    }
}
