/*
 * WindVane JS API gate that allows every call from non-JAE pages. On JAE pages it allows only the
 * "wopc" plugin and three tooling and tracking plugins.
 */
package com.taobao.wopccore.wopcsdk.h5;

import android.taobao.windvane.jsbridge.WVJSAPIAuthCheck;
import android.text.TextUtils;

import com.taobao.wopccore.common.JaeUrlChecker;

/**
 * jae H5 调用jsbridge的api前进行前置校验
 *
 */
public class JaeJsPreprocessor implements WVJSAPIAuthCheck {

    @Override
    public boolean apiAuthCheck(String url, String plugName, String action, String params) {
        boolean compatibilityBoom = "WVDevelopTool".equals(plugName)
                || "wopcMonitor".equals(plugName) || TextUtils.equals("WVTBUserTrack",plugName);
        return compatibilityBoom || !JaeUrlChecker.isJaeUrl(url) || TextUtils.equals("wopc", plugName);
    }
}
