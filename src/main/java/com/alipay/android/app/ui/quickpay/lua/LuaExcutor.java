/*
 * Runs Lua code held by a LuaHolder: either the script chunk alone, or the chunk followed by a
 * named function with Java arguments turned into Lua values. Each execute variant returns true
 * only when its Lua calls finish without throwing. Failures are logged or passed to
 * LuaErrorHandler rather than rethrown. After dispose the holder is released and set to null, so
 * any later execute returns false.
 */
package com.alipay.android.app.ui.quickpay.lua;

import com.alipay.android.app.sys.IDispose;
import com.alipay.android.app.util.LogUtils;

import java.util.List;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

/**
 * lua执行器
 * 
 */
public class LuaExcutor implements IDispose {
    private LuaHolder luaHolder;

    public LuaExcutor(LuaHolder holder) {
        this.luaHolder = holder;
    }

    public boolean execute(String functionName) {
        return execute(functionName, null);
    }

    /**
     * 执行方法，参数为空时无参调用
     * 
     * @param functionName
     * @return
     */
    public boolean execute(String functionName, List<Object> params) {
        boolean result = false;
        // A null holder, a null name or an empty name skips all work and returns false.
        if (luaHolder != null && functionName != null && !"".equals(functionName)) {
            LuaValue script = luaHolder.getLuaScript();
            // The chunk is run again on every named call, before the function is looked up in the
            // holder. If that run throws, the method returns false without trying the function.
            try {
                script.call();
            }
            catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
                return false;
            }
            LuaValue function = luaHolder.get(functionName);
            // A name with no value in the holder yields nil, which leaves the result false without
            // raising an error.
            if (!function.isnil()) {
                try {
                    // Each Java parameter is converted with CoerceJavaToLua and passed by position
                    // through invoke. An empty list is treated like null and gives a call with no
                    // arguments.
                    if (params != null && params.size() != 0) {
                        LuaValue[] values = new LuaValue[params.size()];
                        for (int i = 0; i < params.size(); i++) {
                            values[i] = CoerceJavaToLua.coerce(params.get(i));
                        }
                        function.invoke(values);
                    }
                    else {
                        function.call();
                    }
                    result = true;
                }
                catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
            }
        }
        return result;
    }

    public boolean execute() {
        boolean result = false;
        // Runs only the chunk. Only LuaError is caught here, and it goes to LuaErrorHandler; any
        // other runtime exception reaches the caller.
        if (luaHolder != null) {
            try {
                luaHolder.getLuaScript().call();
                result = true;
            }
            catch (LuaError e) {
                LuaErrorHandler.handle(e);
            }
        }
        return result;
    }

    @Override
    public void dispose() {
        // Disposing the holder and dropping the reference makes a second dispose do nothing.
        if (luaHolder != null) {
            luaHolder.dispose();
            luaHolder = null;
        }
    }
}
