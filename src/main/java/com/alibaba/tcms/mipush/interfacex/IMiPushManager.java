package com.alibaba.tcms.mipush.interfacex;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushMessage;

/**
 * 小米推送插件
 */
public interface IMiPushManager {

    boolean isSupportMiPush();

    void setDebug(boolean debug);

    void init(Context context, String miPushAppId, String miPushAppKey, String appKey);

    /**
     * @return 1 通知点击，2 透传消息，3 注册结果
     */
    int getPushType(Intent intent);

    MiPushMessage getPushMessage(Intent intent);

    String getPushString(Intent intent);
}
