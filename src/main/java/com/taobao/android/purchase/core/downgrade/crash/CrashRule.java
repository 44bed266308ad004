package com.taobao.android.purchase.core.downgrade.crash;

/**
 * crash 降级规则：crashDuration（毫秒）内 crash 达到 crashCount 次即降级。
 * 默认 2 次、1440 分钟（与 Orange 的默认值一致）
 */
public class CrashRule {
    public int crashCount = 2;
    public long crashDuration = 1440L * 60 * 1000;
}
