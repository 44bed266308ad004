/*
 * Weex module exposing request and send to scripts. Both run on the UI thread and pass the
 * parameter string to WopcMtopManager, with the success and error callbacks wrapped in a
 * WopcMtopWXCallBack.
 */
package com.taobao.wopccore.wopcsdk.weex.plugin;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.wopccore.manager.WopcMtopWXCallBack;
import com.taobao.wopccore.manager.WopcMtopManager;

import tb.ModuleInitializer;

public class WopcMtopModule extends WXModule {

    public static final String MODULE_NAME = "WopcMtopPlugin";

    static {
        ModuleInitializer.init(-1554440673);
    }

    @JSMethod(uiThread = true)
    public void request(String param, JSCallback success, JSCallback error) {
        WopcMtopManager.sendMtopRequest(param, new WopcMtopWXCallBack(success, error));
    }

    @JSMethod(uiThread = true)
    public void send(String param, JSCallback success, JSCallback error) {
        // send behaves exactly like request.
        request(param, success, error);
    }
}
