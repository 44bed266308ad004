/*
 * Logs a Lua error's stack trace and reports it through LogAgent with the flag false.
 */
package com.alipay.android.app.ui.quickpay.lua;

import com.alipay.android.app.util.LogAgent;
import com.alipay.android.app.util.LogUtils;

import org.luaj.vm2.LuaError;

/**
 * lua脚本出错时记录
 */
public class LuaErrorHandler {

    public static void handle(LuaError e) {
        LogUtils.printExceptionStackTrace(e);
        LogAgent.UC_JJ_11(e, false);
    }
}
