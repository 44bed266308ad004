/*
 * Sets up WindVane's built-in JS APIs. It initializes the bridge singleton if needed, then
 * registers three plugin classes by name. Calling it again registers the same classes again and
 * replaces any other class registered under those names.
 */
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.log.WVLogTool;
import android.taobao.windvane.packageapp.jsbridge.ZCacheDev;

/**
 * 注册 WindVane 内置 JS API；桥未初始化时先初始化
 */
public class WVAPI {
    /**
     * Written only inside the synchronized setup, after all registrations are done.
     */
    private static boolean isSetup = false;

    public static synchronized void setup() {
        if (!WVJsBridge.getInstance().isInitialized()) {
            WVJsBridge.getInstance().init();
        }
        WVPluginManager.registerPlugin("WVCamera", WVCamera.class);
        WVPluginManager.registerPlugin("WVLogTool", WVLogTool.class);
        WVPluginManager.registerPlugin("ZCacheDev", ZCacheDev.class);
        isSetup = true;
    }

    public static boolean isSetup() {
        return isSetup;
    }
}
