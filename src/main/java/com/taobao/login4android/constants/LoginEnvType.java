/*
 * Maps each login environment to the integer the login SDK uses: DEV 1, PRE 2, ONLINE 3.
 */
package com.taobao.login4android.constants;

/**
 * 登录环境：日常、预发、线上
 */
public enum LoginEnvType {
    DEV(1),
    PRE(2),
    ONLINE(3);

    private final int sdkEnvType;

    LoginEnvType(int sdkEnvType) {
        this.sdkEnvType = sdkEnvType;
    }

    /**
     * 登录SDK使用的环境值，日常为1
     */
    public int getSdkEnvType() {
        return sdkEnvType;
    }
}
