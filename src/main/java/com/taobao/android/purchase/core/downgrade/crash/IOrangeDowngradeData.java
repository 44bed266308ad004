package com.taobao.android.purchase.core.downgrade.crash;

/**
 * Orange 下发的 crash 降级策略
 */
public interface IOrangeDowngradeData {

    /** 降级后恢复的时间（毫秒） */
    long getOrangeDowngradeRecoveryTime();

    /** crash 次数与时间窗 */
    CrashRule getOrangeCrashLimit();
}
