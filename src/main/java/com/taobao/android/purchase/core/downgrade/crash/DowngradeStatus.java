/*
 * A new instance reads as not downgraded, with downgradeTime 0.
 */
package com.taobao.android.purchase.core.downgrade.crash;

/**
 * 存在 SP 中的降级状态：是否降级、降级开始的时间（毫秒）
 */
public class DowngradeStatus {
    public boolean isDowngrade;
    public long downgradeTime;
}
