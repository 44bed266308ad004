/*
 * Detector for network calls. The license is the host of the "url" param, so every URL on one host
 * shares a license.
 */
package com.taobao.wopccore.wopcsdk.windmill.detector;

import android.net.Uri;

import com.taobao.wopccore.core.BaseDetector;
import com.taobao.wopccore.utils.LogUtils;
import com.taobao.wopccore.wopcsdk.windmill.BridgeAuthContext;

/**
 * network detector.
 */
public class NetworkDetector implements BaseDetector {
    @Override
    public String getLicense(Object object) {
        return getLicense((BridgeAuthContext) object);
    }

    public String getLicense(BridgeAuthContext context) {
        if (context == null || context.params == null) {
            return null;
        }
        String url = context.params.getString("url");
        // A URL with no host, such as a relative path, gives a null host and so a null license.
        Uri uri = Uri.parse(url);
        LogUtils.d("[StreamDetector]", "stream fetch url:" + url);
        String domain = uri.getHost();
        return domain;
    }

    @Override
    public void onAfterAuth(Object object) {

    }
}
