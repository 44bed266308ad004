package com.alibaba.tcms.env;

/**
 * TCMS环境类型，序号保存在 TCMS_ENV 中
 */
public enum TcmsEnvType {
    ONLINE, DAILY, PRE, SANDBOX, TEST;

    /**
     * 按保存的序号取环境，未知序号为线上环境
     */
    public static TcmsEnvType valueOf(int ordinal) {
        if (ordinal < 0 || ordinal >= values().length) {
            return ONLINE;
        }
        return values()[ordinal];
    }
}
