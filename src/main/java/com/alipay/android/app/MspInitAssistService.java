/*
 * Abstract helper that an integrating app gives to the cashier, reached through two static slots,
 * one for the wallet and one for the SDK. Subclasses supply channel info, register and unregister
 * both callback kinds, and build the SDK AlixPay stub from an IServiceAdapter.
 */
package com.alipay.android.app;

import android.os.IBinder;

import com.alipay.android.app.pay.channel.ChannelInfo;

/**
 * 接入方（钱包、独立sdk）提供给收银台的辅助服务；未接入时取到的为null
 */
public abstract class MspInitAssistService {
    private static MspInitAssistService sMspInstance;
    private static MspInitAssistService sSdkInstance;

    public static MspInitAssistService getMspInstance() {
        return sMspInstance;
    }

    public static MspInitAssistService getSdkInstance() {
        return sSdkInstance;
    }

    public abstract ChannelInfo getChannelInfo();

    public abstract void registerCallback(IRemoteCallback callback);

    public abstract void registerCallback(IAlipayCallback callback);

    public abstract void unregisterCallback();

    public abstract void unregisterAlipayCallback();

    /**
     * Returns the binder of the SDK's AlixPay service wired to the given adapter.
     */
    public abstract IBinder getSdkAlixPayStub(IServiceAdapter adapter);
}
