package com.alibaba.tcms.env;

/**
 * 接入方设置的环境类型
 */
public enum YWEnvType {
    ONLINE(TcmsEnvType.ONLINE),
    DAILY(TcmsEnvType.DAILY),
    PRE(TcmsEnvType.PRE),
    SANDBOX(TcmsEnvType.SANDBOX),
    TEST(TcmsEnvType.TEST);

    private final TcmsEnvType tcmsEnvType;

    YWEnvType(TcmsEnvType tcmsEnvType) {
        this.tcmsEnvType = tcmsEnvType;
    }

    public TcmsEnvType getTcmsEnvType() {
        return tcmsEnvType;
    }
}
