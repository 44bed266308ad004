/*
 * Starts server time sync, then picks an authorisation provider and returns that provider's result
 * Bundle. Outside merchant mode Alipay authorisation is always used. In merchant mode the
 * request's isThirdPartyApp flag chooses between the third-party and the Alipay provider.
 */
package com.alipay.android.phone.inside.barcode.plugin.service;

import android.os.Bundle;

import com.alipay.android.phone.inside.barcode.auth.provider.AbstractAuthProvider;
import com.alipay.android.phone.inside.barcode.auth.provider.AlipayAuthProvider;
import com.alipay.android.phone.inside.barcode.auth.provider.ThirdPartyAuthProvider;
import com.alipay.android.phone.inside.barcode.util.ServerTimeSyncUtil;
import com.alipay.android.phone.inside.commonbiz.ids.StaticConfig;
import com.alipay.android.phone.inside.framework.service.AbstractInsideService;

import org.json.JSONObject;

/**
 * 条码授权服务
 */
public class AuthService extends AbstractInsideService<JSONObject, Bundle> {

    @Override
    public Bundle startForResult(JSONObject params) throws Exception {
        // 结果
        Bundle bundle = new Bundle();

        // 开始同步服务器时间
        ServerTimeSyncUtil.startSyncServerTime();
        AbstractAuthProvider authProvider;
        if (!StaticConfig.isMerchantMode()) {
            // 非商户模式下使用支付宝授权
            authProvider = new AlipayAuthProvider();
        } else {
            // 商户模式下根据 isThirdPartyApp 选择第三方授权或支付宝授权
            boolean isThridParyApp = isThirdPartyApp(params);
            if (isThridParyApp) {
                authProvider = new ThirdPartyAuthProvider();
            } else {
                authProvider = new AlipayAuthProvider();
            }
        }

        // 授权
        bundle = authProvider.startAuth(params);
        return bundle;
    }

    /**
     * 是否第三方接入
     */
    private boolean isThirdPartyApp(JSONObject params) {
        // A missing flag counts as false, so merchant-mode requests that omit it use Alipay
        // authorisation.
        return params.optBoolean("isThirdPartyApp", false);
    }
}
