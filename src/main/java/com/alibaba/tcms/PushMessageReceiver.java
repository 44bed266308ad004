/*
 * Handles two notification broadcasts, removal and click, each carrying a PushMessage parcelable
 * under "extra_message". onReceive picks the callback by action string. A click is counted and
 * then opens the app's launcher activity. A removal is only logged. Any Throwable raised while
 * handling is caught and dropped, so a bad extra never crashes the receiver.
 */
package com.alibaba.tcms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.tcms.notice.PushMessage;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.SysUtil;

/**
 * Push消息接收器，用于接收Push通知点击及移除动作的接收器
 */
public class PushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A null intent or an empty action returns at once, and any other action matches no
            // case and does nothing.
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            switch (intent.getAction()) {
                case "com.alibaba.xpush.notification_remove": {
                    PushMessage msg = (PushMessage) intent.getParcelableExtra("extra_message");
                    onNotificationRemoved(context, msg);
                    break;
                }
                case "com.alibaba.xpush.notification_click": {
                    // The counter is committed before the extra is read, so a click is counted
                    // even when reading the message fails.
                    AppMonitorWrapper.counterCommit("XPush","NotificationClick",1.0);
                    PushMessage msg = (PushMessage )intent.getParcelableExtra("extra_message");
                    onNotificationClicked(context, msg);
                    break;
                }
            }
        } catch (Throwable e) {

        }
    }

    /**
     * 当通知被点击时的回调
     */
    public void onNotificationClicked(Context context, PushMessage message) {
        // The launcher intent is built from the application context and the app's own package
        // name.
        Intent intent = SysUtil.getLauncherIntent(context.getApplicationContext(), context.getApplicationContext().getPackageName());
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an Activity, and
        // startActivity would throw without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 当通知被移除时的回调
     */
    public void onNotificationRemoved(Context context, PushMessage message) {
        // The message may be null when the extra is absent, and the concatenation then logs
        // "null".
        WxLog.d(TAG, "onNotificationRemoved:" + message);
    }
}
