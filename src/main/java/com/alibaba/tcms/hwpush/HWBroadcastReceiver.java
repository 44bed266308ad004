/*
 * Handles broadcasts that carry an HW push token or an HW push message. A token is reported to the
 * monitoring wrapper as success or failure and cached in the push_sp preferences under a key built
 * from XPushManager.appKey. A message is parsed as JSON, and only a notification-type payload is
 * converted into a PushMessage and shown through PushNotificationManager; everything else is
 * dropped.
 */
package com.alibaba.tcms.hwpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.tcms.XPushManager;
import com.alibaba.tcms.notice.PushMessage;
import com.alibaba.tcms.notice.PushNotificationManager;
import com.alibaba.tcms.utils.XPushMsgManager;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.IMPrefsTools;

import org.json.JSONException;
import org.json.JSONObject;

/***
 *  接收华为推送通道的广播消息
 */
public class HWBroadcastReceiver extends BroadcastReceiver {

    public static final String TAG = "HWBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if ("com.alibaba.hwpush.action_token".equals(intent.getAction())) {
                Bundle bundle = intent.getBundleExtra("push_bundle");
                onToken(context, intent.getStringExtra("push_token"), bundle);

            } else if ("com.alibaba.hwpush.action_msg".equals(intent.getAction())) {
                // Expected shape is {"data":{"type":1,"data2":{...}}}; a missing key or a type
                // other than 1 ends handling silently, and malformed JSON only prints a stack
                // trace.
                String msg = intent.getStringExtra("push_msg");
                try {
                    JSONObject msgBody = new JSONObject(msg);
                    if (msgBody.has("data")) {
                        JSONObject data = msgBody.getJSONObject("data");
                        if (data.has("type")) {
                            int type = data.getInt("type");
                            if (type == 1) { // 通知栏消息
                                if (data.has("data2")) {
                                    JSONObject data2 = data.getJSONObject("data2");
                                    onPushNotificationMessage(context, data2);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void onToken(Context context, String token, Bundle extras) {
        SharedPreferences pres = IMPrefsTools.getPreferences(context, "push_sp");
        SharedPreferences.Editor editor = pres.edit();
        // Keyed per app key, so different app keys keep separate tokens; a missing entry reads as
        // the empty string.
        String lastToken = pres.getString("push_token_key_" + XPushManager.appKey, "");


        // Success means a non-empty token arrived; a null or empty token reports failure with code
        // -1.
        if (!TextUtils.isEmpty(token)) {
            AppMonitorWrapper.alarmCommitSuccess("HW_PUSH", "HW_PUSH_REG");
        } else {
            AppMonitorWrapper.alarmCommitFail("HW_PUSH", "HW_PUSH_REG", "-1", "华为Push Token注册失败");
        }

        // Writes only on change, and commit blocks until the preferences are saved; e.g. stored ""
        // and a new token "abc" triggers a write, while an identical token does nothing. A null or
        // empty token also passes this check whenever a non-empty token was stored.
        if (!lastToken.equals(token)) {
            editor.putString("push_token_key_" + XPushManager.appKey, token);
            editor.commit();
        }
    }

    @SuppressWarnings("unused")
    private void onPushPassThroughMessage(Context context, String message) {
    }

    /**
     * 处理通知栏消息
     *
     * @param context 应用上下文
     * @param data    消息data中的data2部分
     */
    private void onPushNotificationMessage(Context context, JSONObject data) {
        // A null from convertJSON2Notice marks the payload as unusable; it is logged and no
        // notification is shown.
        PushMessage msg = XPushMsgManager.convertJSON2Notice(data);
        if (msg != null) {
            PushNotificationManager.getInstance(context).showNotification(msg);
        } else {
            WxLog.w(TAG, "onPushNotificationMessage meet with a wrong format message!");
        }

    }


}
