/*
 * Stand-in for the Alipay mini pay SDK's channel info (com.alipay.android.app.pay.channel.ChannelInfo):
 * the app key that the calling merchant app registered.
 */
package com.alipay.android.app.pay.channel;

public class ChannelInfo {
    private final String mAppKey;

    public ChannelInfo(String appKey) {
        mAppKey = appKey;
    }

    public String getAppKey() {
        return mAppKey;
    }
}
