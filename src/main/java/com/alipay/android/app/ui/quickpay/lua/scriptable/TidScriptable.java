/*
 * Gives Lua a tid accessor whose read always returns null and whose update always reports false
 * without storing anything.
 */
package com.alipay.android.app.ui.quickpay.lua.scriptable;

public class TidScriptable implements ITidScriptable {
    /**
     * 提供给lua读取tid
     */
    @Override
    public String get() {
        return null;
    }

    /**
     * 供lua授权时，保存tid
     */
    @Override
    public boolean update(String partner, String tid) {
        return false;
    }
}
