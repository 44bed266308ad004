/*
 * Lets scripts read the tid and update it for a partner.
 */
package com.alipay.android.app.ui.quickpay.lua.scriptable;

/**
 * 提供给lua的tid读写接口
 */
public interface ITidScriptable {
    String get();

    boolean update(String partner, String tid);
}
