/*
 * Registers eight native plugin classes with WindVane's plugin manager, each under a fixed name
 * that pages call it by. The share bridge's name is also exposed as the public constant
 * WV_API_SHARE.
 */
package com.taobao.wopc.foundation;

import android.taobao.windvane.jsbridge.WVPluginManager;

import com.taobao.socialsdk.core.wv.SocialWVPlugin;
import com.taobao.wopc.foundation.wvplugin.TBBuyOpenPlugin;
import com.taobao.wopc.foundation.wvplugin.WVArtWorkPlugin;
import com.taobao.wopc.foundation.wvplugin.WVAudioPlugin;
import com.taobao.wopc.foundation.wvplugin.WVCameraXPlugin;
import com.taobao.wopc.foundation.wvplugin.WVSkuPlugin;
import com.taobao.wopc.foundation.wvplugin.WopcWVPlugin;
import com.ut.share.business.StartShareMenuJsBrige;

public class WopcWVPluginManager {

    /**
     * 初始化注册原生api的方法
     */
    public static void registerWVPlugins() {

        // These first two use the two-argument form; the six after them pass an extra true flag.
        WVPluginManager.registerPlugin("WopcApiPlugin", WopcWVPlugin.class);

        WVPluginManager.registerPlugin("socialPlugin", SocialWVPlugin.class);

        WVPluginManager.registerPlugin("TBBuyOpenHandler", TBBuyOpenPlugin.class, true);

        WVPluginManager.registerPlugin(WV_API_SHARE, StartShareMenuJsBrige.class, true);

        /** 录音功能 */
        WVPluginManager.registerPlugin("WopcAudioPlugin", WVAudioPlugin.class, true);
        /** 原作功能 */
        WVPluginManager.registerPlugin("WopcArtWorkPlugin", WVArtWorkPlugin.class, true);
        WVPluginManager.registerPlugin("WopcPhotoXPlugin", WVCameraXPlugin.class, true);
        WVPluginManager.registerPlugin("wopc_sku_plugin", WVSkuPlugin.class, true);
    }

    /**
     * Name under which the share bridge is registered above; a compile-time constant, so its use
     * before the declaration is fine.
     */
    public static final String WV_API_SHARE = "TBSharedModule";
}
