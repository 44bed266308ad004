package com.taobao.android.purchase.core.downgrade.crash;

/**
 * 本地 crash 日志中的一条：发生时间（毫秒）
 */
public class CrashInfo {
    public long crashTime;
}
