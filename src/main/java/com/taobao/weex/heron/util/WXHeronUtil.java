/*
 * Decides whether a page URL should use the Heron renderer and prepares RenderSDK along the way.
 * It returns true only on Lollipop or later, with a non-empty URL, a config adapter,
 * wx_heron_switch equal to "on" (the default) and the marker found after the URL's first
 * character.
 */
package com.taobao.weex.heron.util;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.aliweex.AliWeex;
import com.alibaba.aliweex.IConfigAdapter;
import com.taobao.weex.render.bridge.WXRenderUI;
import com.taobao.weex.render.sdk.RenderSDK;

public class WXHeronUtil {

    public static final String RENDER_TYPE_HERON = "wx_heron=true";

    public static boolean isHeronUrl(String url) {
        boolean heronPreloaded = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!TextUtils.isEmpty(url)) {
                IConfigAdapter configAdapter = AliWeex.getInstance().getConfigAdapter();
                if (configAdapter != null) {
                    boolean heronSwitch = TextUtils.equals(
                            configAdapter.getConfig("WXHeronSDKConfig", "wx_heron_switch", "on"), "on");
                    if (heronSwitch) {
                        int index = url.indexOf(RENDER_TYPE_HERON);
                        // The check is index > 0, not >= 0, so a URL that begins with the marker
                        // is rejected; "a.js?wx_heron=true", for example, qualifies.
                        if (index > 0) {
                            if (!RenderSDK.getInstance().hasInited()) {
                                // On the first call this initialises the SDK and returns whether
                                // ensureInit succeeded. Once the SDK is initialised, the render
                                // log follows wx_heron_log_switch, which is off by default.
                                heronPreloaded = RenderSDK.getInstance().ensureInit();
                            } else {
                                boolean logOpen = TextUtils.equals(configAdapter.getConfig("WXHeronSDKConfig", "wx_heron_log_switch", "off"), "on");
                                if(logOpen){
                                    WXRenderUI.getInstance().openRenderLog(true);
                                }else{
                                    WXRenderUI.getInstance().openRenderLog(false);
                                }
                                heronPreloaded = true;
                            }
                        }
                    }
                }
            }
        }

        return heronPreloaded;
    }
}
