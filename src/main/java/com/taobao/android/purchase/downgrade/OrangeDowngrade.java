/*
 * Reads downgrade thresholds from OrangeConfig's new_purchase group and converts their minute
 * values to milliseconds. The recovery interval falls back to its default when the value does not
 * parse. The crash rule pairs a crash count with a time window. The defaults are strings because
 * they go straight in as getConfig's fallback argument.
 */
package com.taobao.android.purchase.downgrade;

import android.text.TextUtils;

import com.taobao.android.purchase.core.downgrade.crash.CrashRule;
import com.taobao.android.purchase.core.downgrade.crash.IOrangeDowngradeData;
import com.taobao.orange.OrangeConfig;

/**
 * from orange 数据接口
 */
public class OrangeDowngrade implements IOrangeDowngradeData {
    public static String DEFAULT_DOWNGRADE_RECOVERY_DURATION = "300";
    public static String DEFAULT_CRASH_LIMIT = "2";
    public static String DEFAULT_CRASH_DURATION = "1440";

    @Override
    public long getOrangeDowngradeRecoveryTime() {
        String duration = OrangeConfig.getInstance().getConfig("new_purchase", "restoreDowngradeTimeInterval", DEFAULT_DOWNGRADE_RECOVERY_DURATION);
        long durationTime = 0;
        // An empty value skips parsing and leaves 0, so the recovery time is 0 ms. With the
        // default "300", the result is 300 * 60 * 1000 = 18,000,000 ms.
        if (!TextUtils.isEmpty(duration)) {
            try {
                durationTime = Long.parseLong(duration);
            } catch (NumberFormatException ex) {
                durationTime = Long.parseLong(DEFAULT_DOWNGRADE_RECOVERY_DURATION);
            }
        }
        return convertMinuteToMillSec(durationTime);
    }

    @Override
    public CrashRule getOrangeCrashLimit() {
        String crashLimit = OrangeConfig.getInstance().getConfig("new_purchase", "crashCountThreshold", DEFAULT_CRASH_LIMIT);
        String crashDuration = OrangeConfig.getInstance().getConfig("new_purchase", "crashDowngradeTimeInterval", DEFAULT_CRASH_DURATION);
        CrashRule crashRuler = new CrashRule();
        // If either value is empty, or parsing fails, the rule keeps CrashRule's initial values. A
        // count that parses before a bad duration still sets crashCount. The default duration
        // "1440" becomes 86,400,000 ms.
        if (!TextUtils.isEmpty(crashLimit) && !TextUtils.isEmpty(crashDuration)) {
            try {
                crashRuler.crashCount = Integer.parseInt(crashLimit);
                crashRuler.crashDuration = convertMinuteToMillSec(Integer.parseInt(crashDuration));

            } catch (NumberFormatException ex) {
            }
        }

        return crashRuler;
    }


    /**
     * 分钟-->毫秒
     */
    private long convertMinuteToMillSec(long time) {
        return (time * 60 * 1000);
    }
}
