/*
 * WindVane plugin that passes the "request" and "send" actions unchanged to WopcMtopManager,
 * wrapping the callback context in a WopcMtopWVCallBack.
 */
package com.taobao.wopccore.wopcsdk.h5.plugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.taobao.wopccore.manager.WopcMtopWVCallBack;
import com.taobao.wopccore.manager.WopcMtopManager;

import tb.ModuleInitializer;

/**
 * H5 调用 mtop 接口的插件，支持 request 和 send 两个方法。
 */
public class WopcMtopPlugin extends WVApiPlugin {

    public static final String WV_API_NAME = "WopcMtopPlugin";

    static {
        ModuleInitializer.init(-2000439502);
    }

    @Override
    public boolean execute(String action, String param, WVCallBackContext wv) {
        // Any other action returns false, which reports it as unhandled; the two accepted actions
        // behave identically.
        if (!"request".equals(action) && !"send".equals(action)) {
            return false;
        }
        WopcMtopManager.sendMtopRequest(param, new WopcMtopWVCallBack(wv));
        return true;
    }
}
