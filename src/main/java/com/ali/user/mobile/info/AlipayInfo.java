/*
 * Lazily created singleton that fetches the Alipay device token from APSecuritySdk.
 */
package com.ali.user.mobile.info;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.alipay.apmobilesecuritysdk.face.APSecuritySdk;

/**
 * 支付宝设备信息：设备标识apdid取自支付宝安全组件
 */
public class AlipayInfo {
    private static AlipayInfo sInstance;

    public static synchronized AlipayInfo getInstance() {
        if (sInstance == null) {
            sInstance = new AlipayInfo();
        }
        return sInstance;
    }

    public String getApdid() {
        // Queries the security SDK on every call, with no caching, using the context from the data
        // provider; a null token result gives null.
        APSecuritySdk.TokenResult tokenResult = APSecuritySdk.getInstance(DataProviderFactory.getApplicationContext()).getTokenResult();
        return tokenResult == null ? null : tokenResult.apdidToken;
    }
}
