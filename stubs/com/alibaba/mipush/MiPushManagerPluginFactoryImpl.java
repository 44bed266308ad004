/*
 * Stand-in for the Xiaomi push plugin (com.alibaba.mipush) that wraps the Xiaomi push SDK, a push
 * service outside the program. This device has no Xiaomi push service: isSupportMiPush answers
 * false and init registers nothing. The plugin's broadcast "com.alibaba.mipush.MSG_BROADCAST"
 * carries what the Xiaomi SDK handed over: "push_type" (1 notification click, 2 pass-through
 * message, 3 registration result), "push_message" (a MiPushMessage) and "push_string" (the
 * registration result JSON); the manager reads them back from the intent.
 */
package com.alibaba.mipush;

import android.content.Context;
import android.content.Intent;

import com.alibaba.tcms.mipush.interfacex.IMiPushManager;
import com.alibaba.tcms.mipush.interfacex.IMiPushPluginFactory;
import com.xiaomi.mipush.sdk.MiPushMessage;

public class MiPushManagerPluginFactoryImpl implements IMiPushPluginFactory {

    @Override
    public IMiPushManager createMiPushManager() {
        return new IMiPushManager() {
            @Override
            public boolean isSupportMiPush() {
                return false;
            }

            @Override
            public void setDebug(boolean debug) {
            }

            @Override
            public void init(Context context, String miPushAppId, String miPushAppKey, String appKey) {
            }

            @Override
            public int getPushType(Intent intent) {
                return intent.getIntExtra("push_type", 0);
            }

            @Override
            public MiPushMessage getPushMessage(Intent intent) {
                return (MiPushMessage) intent.getSerializableExtra("push_message");
            }

            @Override
            public String getPushString(Intent intent) {
                return intent.getStringExtra("push_string");
            }
        };
    }
}
