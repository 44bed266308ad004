/*
 * Handles the "com.alibaba.mipush.MSG_BROADCAST" broadcast by asking a manager from the
 * MiPushPluginFactoryManager singleton to classify the intent, then acting on one of three kinds.
 * Type 1 is a notification click, which brings the app's launcher activity to the front. Type 2 is
 * a pass-through message, whose extras are repackaged as JSON and forwarded to ListenerService.
 * Type 3 is a registration result, whose id is saved to preferences with the outcome reported to
 * monitoring. Any other action or type value is ignored.
 */
package com.alibaba.tcms.mipush;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.tcms.XPushManager;
import com.alibaba.tcms.mipush.interfacex.IMiPushManager;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小米PUSH 接收消息广播
 */
public class MiPushBroadcastReceiver extends BroadcastReceiver {

    public static final String TAG = "MiPushBroadcastReceiver";

    public static final int SUCCESS = 0; // 注册通道返回码为0表示成功

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null)
            return;
        String action = intent.getAction();
        if ("com.alibaba.mipush.MSG_BROADCAST".equals(action)){
            // A fresh manager is obtained on every broadcast, and getPushType picks the branch; a
            // type other than 1, 2 or 3 matches no case and the method returns without doing
            // anything.
            IMiPushManager manager = MiPushPluginFactoryManager.getInstance().getPluginFactory().createMiPushManager();
            int type = manager.getPushType(intent);
            switch (type) {
                //通知点击
                case 1:
                    AppMonitorWrapper.counterCommit("MI_PUSH", "MI_PUSH_CLICK_NOTIFY", 1.0);
                    // The message is only read for debug logging; the click always relaunches the
                    // app whatever the content is.
                    MiPushMessage mMessage= manager.getPushMessage(intent);
                    //处理点击
                    if(SysUtil.isDebug())
                        WxLog.i(TAG, mMessage.getContent());
                    PackageManager packageManager = context.getPackageManager();
                    // getLaunchIntentForPackage yields the app's main entry intent, and
                    // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context has no
                    // activity task to start into.
                    Intent startIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
                    startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(startIntent);
                    break;
                //透传消息
                case 2:
                    MiPushMessage msg = manager.getPushMessage(intent);
                    // A message with empty content is dropped even when its extras carry data.
                    if (msg == null || TextUtils.isEmpty(msg.getContent())) {
                        WxLog.w(TAG, "推送消息为null!");
                        return;
                    }
                    Map<String, String> customMap = msg.getExtra();
                    if(customMap == null || customMap.size() == 0) {
                        WxLog.w(TAG, "附加信息为null或者size为0!");
                        return;
                    }
                    if(SysUtil.isDebug()) {
                        WxLog.i(TAG, "pushData:" + msg.getContent() + "  " + msg.getExtra());
                    }

                    // With no event_id key, eventId stays null; JSONObject.put with a null value
                    // removes the key, so "eventid" is then absent from the forwarded JSON.
                    String eventId = null;
                    if(customMap.containsKey("event_id")) {
                        eventId = customMap.get("event_id");
                    }

                    JSONObject pushData = new JSONObject();
                    String data = null;
                    if(customMap.containsKey("data")) {
                        data = customMap.get("data");
                    }
                    // For example, extras {event_id:"1", data:"x"} forward data "activeim";
                    // event_id "activeim" only forces this when the content is also "activeim",
                    // otherwise the data extra is kept.
                    if("1".equals(eventId) || ("activeim".equals(eventId) && msg.getContent().equals("activeim"))) {
                        data = "activeim";
                    }

                    if(TextUtils.isEmpty(data) ) {
                        WxLog.w(TAG, "data是null或者内容为空!");
                        return;
                    }
                    // Defaults to the empty string so the xpush_msg_id extra is never null.
                    String msgToken = "";
                    if(customMap.containsKey("msg_id")) {
                        msgToken = customMap.get("msg_id");
                    }
                    try {
                        pushData.put("data", data);
                        pushData.put("type", 0);
                        pushData.put("eventid", eventId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //转发Service进行处理
                    Intent pushIntent = new Intent("com.alibaba.tcms.TCMSRECEIVER");
                    // An explicit component in the app's own package routes the intent straight to
                    // ListenerService, carrying the JSON, a fixed NOTICE_TYPE, the message id and
                    // an empty signature.
                    pushIntent.setComponent(new ComponentName(SysUtil.sApp.getPackageName(),
                            "com.alibaba.tcms.service.ListenerService"));
                    pushIntent.putExtra("xpush_data", pushData.toString());
                    pushIntent.putExtra("xpush_type", "NOTICE_TYPE");
                    pushIntent.putExtra("xpush_msg_id",msgToken);
                    pushIntent.putExtra("xpush_msg_sign", "");
                    context.startService(pushIntent);
                    break;
                case 3:
                    //注册通道
                    String jsonString = manager.getPushString(intent);
                    try {
                        if(!TextUtils.isEmpty(jsonString)) {
                            JSONObject json = new JSONObject(jsonString);
                            // getInt throws if retCode is missing or not numeric, which lands in
                            // the catch below and is reported with code "-1".
                            int retcode = json.getInt("retCode");
                            if (retcode == 0) {
                                // A retCode of 0 without miPushRegId stores nothing and reports
                                // neither success nor failure.
                                if(json.has("miPushRegId")) {
                                    String regId = json.getString("miPushRegId");
                                    XPushManager.getInstance().getClientId(XPushManager.appKey);
                                    SharedPreferences.Editor prefs = IMPrefsTools.getPreferences(context, "push_sp").edit();
                                    // The key is per app key, e.g. appKey "abc" gives
                                    // "miPush_regId_key_abc" in the "push_sp" file; commit writes
                                    // synchronously before success is reported.
                                    prefs.putString("miPush_regId_key_" + XPushManager.appKey, regId);
                                    prefs.commit();
                                    AppMonitorWrapper.alarmCommitSuccess("MI_PUSH", "MI_PUSH_REG");
                                }
                            } else {
                                // Any nonzero retCode is reported as a failure with the code
                                // turned into a string.
                                AppMonitorWrapper.alarmCommitFail("MI_PUSH", "MI_PUSH_REG", retcode + "",
                                        "米push注册失败!");
                            }
                        }
                    } catch (JSONException e) {
                        WxLog.w(TAG, "注册结果json解析错误:" + e.toString());
                        AppMonitorWrapper.alarmCommitFail("MI_PUSH", "MI_PUSH_REG", "-1",
                                "米push注册结果json解析错误!");
                    }
                    break;
            }
        }
    }
}
