/*
 * DataProvider subclass carrying switches that all default to false and are read back through
 * plain getters; subclasses or callers set the protected fields.
 */
package com.ali.user.mobile.app.login.dataprovider;

import com.ali.user.mobile.app.dataprovider.DataProvider;

/**
 * 淘系应用的DataProvider，带登录、注册页的降级开关
 */
public class TaobaoAppProvider extends DataProvider {
    protected boolean registerMachineCheckDegrade = false;
    protected boolean findPWDDegrade = false;
    protected boolean needAlipayLogin = false;
    protected boolean apseDegrade = false;

    /**
     * Overrides the base version, which always answers false, with the stored switch.
     */
    public boolean isRegisterMachineCheckDegrade() {
        return registerMachineCheckDegrade;
    }

    public boolean isFindPWDDegrade() {
        return findPWDDegrade;
    }

    public boolean needAlipayLogin() {
        return needAlipayLogin;
    }

    /**
     * 关闭风控数据（APSE）采集
     */
    public boolean isAPSEDegrade() {
        return apseDegrade;
    }
}
