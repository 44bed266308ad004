/*
 * Gathers the identifiers sent with login requests. Most getters read the DataProvider or a
 * security component on each call, while umid is cached in the singleton after the first
 * successful fetch. Both utdid and umid need the application context from DataProviderFactory and
 * are null without it.
 */
package com.ali.user.mobile.info;

import android.content.Context;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.AliUserLog;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.ta.utdid2.device.UTDevice;

/**
 * 登录请求带上的应用和设备标识：utdid、umid、apdid、渠道和SDK版本
 */
public class AppInfo {
    private static final String TAG = "login.AppInfo";
    private static final String SDK_VERSION = "1.0.0";
    private static AppInfo sInstance;

    private String mUmid;

    public static synchronized AppInfo getInstance() {
        if (sInstance == null) {
            sInstance = new AppInfo();
        }
        return sInstance;
    }

    private Context context() {
        return DataProviderFactory.getApplicationContext();
    }

    public String getUtdid() {
        return context() == null ? null : UTDevice.getUtdid(context());
    }

    /**
     * 安全保镖的设备令牌，取到后缓存
     */
    public synchronized String getUmid() {
        // Only a non-null result stays in mUmid; an attempt that fails or has no context is logged
        // or skipped and is retried on the next call. The envType is passed as the argument of the
        // token request.
        if (mUmid == null && context() != null) {
            try {
                mUmid = SecurityGuardManager.getInstance(context()).getUMIDComp()
                        .getSecurityToken(DataProviderFactory.getDataProvider().getEnvType());
            } catch (Exception e) {
                AliUserLog.e(TAG, e);
            }
        }
        return mUmid;
    }

    public String getUmidToken() {
        return getUmid();
    }

    /**
     * 设备标识，取自支付宝安全组件（AlipayInfo）
     */
    public String getApdid() {
        return AlipayInfo.getInstance().getApdid();
    }

    public String getChannel() {
        return DataProviderFactory.getDataProvider().getTTID();
    }

    public String getProductID() {
        return DataProviderFactory.getDataProvider().getProductId();
    }

    /**
     * Fixed version string, not read from the build.
     */
    public String getSdkVersion() {
        return SDK_VERSION;
    }
}
