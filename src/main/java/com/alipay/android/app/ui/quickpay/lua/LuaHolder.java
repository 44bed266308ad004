/*
 * Compiles a Lua script against a fresh table of standard globals; the compiled chunk and global
 * lookups stay available until dispose drops both.
 */
package com.alipay.android.app.ui.quickpay.lua;

import com.alipay.android.app.sys.IDispose;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.JsePlatform;

/**
 * 页面的lua脚本及其运行环境
 */
public class LuaHolder implements IDispose {
    private Globals mGlobals;
    private LuaValue mScript;

    public LuaHolder(String script) {
        mGlobals = JsePlatform.standardGlobals();
        // load compiles the script without running it, so globals the script defines appear only
        // after the returned chunk is called.
        mScript = mGlobals.load(script);
    }

    public LuaValue getLuaScript() {
        return mScript;
    }

    public LuaValue get(String name) {
        return mGlobals.get(name);
    }

    @Override
    public void dispose() {
        // After dispose, getLuaScript returns null and get throws NullPointerException.
        mScript = null;
        mGlobals = null;
    }
}
