/*
 * Handles intents one at a time on the IntentService worker thread: push-channel messages, package
 * removal and replacement, and dump requests. NOTICE_TYPE messages are parsed from JSON and
 * tracked, then handed to a new thread that drops repeated message ids and dispatches by push type
 * to the notification manager, the custom push listener or the type listener. Client id updates
 * and device invalidation are stored in default shared preferences under a key built from the app
 * key. Exceptions are logged and swallowed, except one whose message is "testCrash", which the
 * dump action raises on request.
 */
package com.alibaba.tcms.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.tcms.LogMonitorManager;
import com.alibaba.tcms.PushListener;
import com.alibaba.tcms.PushTypeMessageListener;
import com.alibaba.tcms.PushTypeMessageListenerManager;
import com.alibaba.tcms.TCMListenerManager;
import com.alibaba.tcms.XPushManager;
import com.alibaba.tcms.notice.PushMessage;
import com.alibaba.tcms.notice.PushNotificationManager;
import com.alibaba.tcms.track.EventTrackManager;
import com.alibaba.tcms.util.CustomPrinter;
import com.alibaba.tcms.vconn.AppInstallListener;
import com.alibaba.tcms.vconn.VConnListenerManager;
import com.alibaba.wxlib.log.DumpCenter;
import com.alibaba.wxlib.util.SysUtil;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class ListenerService extends IntentService {
    private static final String TAG = "ListenerService";

    /**
     * Message ids already dispatched, shared by the threads started for each notice and guarded by
     * synchronizing on the list itself; ids are only added, so a repeated id stays ignored for as
     * long as this service instance lives.
     */
    private List<Long> mMsgIds = new ArrayList<Long>();

    public ListenerService() {
        super("ListenerService");
    }

    public ListenerService(String name) {
        super(name);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        onHandleIntentImpl(intent);
    }

    private void onHandleIntentImpl(Intent intent) {
        if (intent == null) {
            return;
        }

        try {
            final String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            final String appkey = XPushManager.appKey;
            Properties prop = new Properties();

            if (action.equals("com.alibaba.tcms.TCMSRECEIVER")) {
                // Body, type and id all come from the intent through XPushManager; the body is
                // parsed as JSON only for NOTICE_TYPE and is used raw as the client id for
                // CLIENTID_UPDATE.
                String data = XPushManager.getInstance().getMessage(intent);
                String type = XPushManager.getInstance().getMessageType(intent);
                final long msgId = XPushManager.getInstance().getMessageId(intent);
                if (TextUtils.isEmpty(type)) {
                    WxLog.i(TAG, "receive type is empty!");
                    return;
                }
                if (type.equals("NOTICE_TYPE")) {
                    // Runs only when SysUtil.isDebug() is true and a sign is present; the sign is
                    // checked against data + appkey + msgId, and a result of 0 is only logged
                    // while handling goes on.
                    if (SysUtil.isDebug()) {
                        // check sign
                        String sign = XPushManager.getInstance().getMessageSign(intent);
                        if (!TextUtils.isEmpty(sign)) {
                            int checkres = TCMPush.getInstance().java_checkSign(data + appkey + msgId, sign);
                            if (checkres == 0) {
                                WxLog.e(TAG, "pushdata checksign error. appkey:" + appkey + " msgId:" + msgId + " sign:" + sign);
                            }
                        }
                    }

                    WxLog.d(TAG, "begin---NOTICE_TYPE---data:" + data);
                    if (TextUtils.isEmpty(data)) {
                        WxLog.i(TAG, "data is empty!");
                        return;
                    }
                    int pushType = 0;
                    final String tempData;
                    Integer tempAck = null;
                    String tempEventId = null;
                    try {
                        JSONObject jsonObj = new JSONObject(data);
                        // type is required, so a notice without it, or with invalid JSON, is
                        // logged and dropped; data, ack and eventid are optional.
                        pushType = jsonObj.getInt("type");

                        if (jsonObj.has("data")) {
                            tempData = jsonObj.getString("data");
                        } else {
                            tempData = null;
                        }

                        if (jsonObj.has("ack")) {
                            tempAck = jsonObj.getInt("ack");
                        }

                        if (jsonObj.has("eventid")) {
                            tempEventId = jsonObj.getString("eventid");
                        }
                    } catch (JSONException e) {
                        WxLog.e(TAG, e.getMessage());
                        return;
                    }
                    
                    // Final copies, so the anonymous Runnable below can capture them.
                    final Integer ack = tempAck;
                    final String eventId = tempEventId;
                    final int pushType2 = pushType;
                    prop.clear();
                    prop.setProperty("appname", getPackageName());
                    // Event 3 is committed for every parsed notice before the duplicate check, so
                    // a repeated msgId is still tracked here. The ack flag is true only when ack
                    // is present and positive: ack 1 gives true, while ack 0 or no ack gives
                    // false.
                    EventTrackManager.getEventTrack().commitEvent("3", null, "" + msgId, eventId, null, prop, (ack != null) && ack > 0, appkey);

                    // Dispatch runs on a new thread for each notice, so onHandleIntent returns
                    // without waiting, and several dispatch threads can touch mMsgIds at once.
                    new Thread(new Runnable() {
                        public void run() {
                            // skip messages that were already handled
                            synchronized (mMsgIds) {
                                // Checking and adding inside one synchronized block keeps two
                                // threads with the same id from both getting through.
                                if (mMsgIds.contains(msgId)) {
                                    return;
                                }
                                mMsgIds.add(msgId);
                            }
                            switch (pushType2) {
                                case 1: {
                                    Properties prop2 = new Properties();
                                    prop2.setProperty("appname", getPackageName());
                                    EventTrackManager.getEventTrack().commitEvent("14", null, "" + msgId, eventId, null, prop2, (ack != null) && ack > 0, appkey);

                                    // A null result, from invalid JSON or a missing content field,
                                    // means no notification is shown.
                                    PushMessage pm = convert2Obj(tempData);
                                    if (pm != null) {
                                        // convert2Obj does not read these fields, so they come
                                        // only from the envelope and this service's package name.
                                        pm.appId = ListenerService.this.getPackageName();
                                        pm.msgId = msgId;
                                        if (ack != null) {
                                            pm.ack = ack;
                                        }
                                        if (eventId != null) {
                                            pm.eventId = eventId;
                                        }
                                        PushNotificationManager.getInstance(ListenerService.this).showNotification(pm);
                                    }
                                    break;
                                }

                                case 0:
                                    // Type 0 is custom data passed unparsed to the registered
                                    // PushListener, if there is one.
                                    EventTrackManager.getEventTrack().commitEvent("13", null, "" + msgId, eventId, null, null, (ack != null) && ack > 0, appkey);
                                    processPushData(ListenerService.this, tempData);
                                    break;
                                case 9:
                                    // Type 9 is only tracked, with the ack flag forced to true.
                                    EventTrackManager.getEventTrack().commitEvent("15", null, ""+msgId, null, null, null, true, appkey);
                                    break;
                                default: {
                                    // other push types go to the registered type listener
                                    processPushTypeMessage(ListenerService.this, pushType2,
                                            tempData);
                                }
                            }

                        }
                    }).start();
                } else if (type.equals("com.alibaba.tcms.DEVICE_INVALID")) {
                    WxLog.d(TAG, "begin---com.alibaba.tcms.DEVICE_INVALID");
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                            getApplicationContext()).edit();
                    // Device invalidation clears the stored client id by writing an empty string
                    // under the same key that CLIENTID_UPDATE writes.
                    editor.putString("push_client_id_key_" + XPushManager.appKey, "");
                    editor.commit();
                } else if (type.equals("com.alibaba.tcms.CLIENTID_UPDATE")) {
                    WxLog.d(TAG, "begin---com.alibaba.tcms.CLIENTID_UPDATE---clientID:"
                            + data);
                    if (TextUtils.isEmpty(data)) {
                        WxLog.i(TAG, "data is empty!");
                        return;
                    }
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                            getApplicationContext()).edit();
                    // Stored here even when no PushListener is registered; notifyClientIdUpdate
                    // writes the same value again only when one is.
                    editor.putString("push_client_id_key_" + XPushManager.appKey, data);
                    editor.commit();
                    EventTrackManager.getEventTrack().commitEvent("19", null, "" + msgId, null, null, null, true, appkey);
                    notifyClientIdUpdate(this, data);
                } else if(type.equals("com.alibaba.mobileim.LOGMONITOR")) {
                	// Log monitor messages carry their level, tag and text as intent extras, and a
                	// missing level defaults to 0.
                	int level = intent.getIntExtra("level", 0);
                	String tag = intent.getStringExtra("tag");
                	String logInfo = intent.getStringExtra("msg");
                	LogMonitorManager lmMgr = LogMonitorManager.getInstance();
                	lmMgr.pushLog(level, tag, logInfo);
                }
            } else if (action.equals(Intent.ACTION_PACKAGE_FULLY_REMOVED)) {
                String intentStr = intent.getDataString();
                WxLog.i(TAG, "remove app:" + intentStr);// package:com.alibaba.mobileim
                if (TextUtils.isEmpty(intentStr)) {
                    return;
                }
                // Strips the scheme prefix, so "package:a.b" becomes "a.b".
                String appId = intentStr.replace("package:", "");
                if (TextUtils.isEmpty(appId)) {
                    return;
                }
                VConnListenerManager mg = VConnListenerManager.getInstance();
                Collection<AppInstallListener> listeners = mg.getAppInstallListeners();
                // Each registered AppInstallListener is told of the removal; a null or empty
                // collection leaves nothing to notify.
                if (listeners != null && !listeners.isEmpty()) {
                    for (AppInstallListener l : listeners) {
                        l.removeApp(this, appId);
                    }
                }
            } else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
                // dataString格式："package:com.taobao.dp"

                String intentStr = intent.getDataString();
                WxLog.i(TAG, "replaced app:" + intentStr);// package:com.alibaba.mobileim
                if (TextUtils.isEmpty(intentStr)) {
                    return;
                }
                String appId = intentStr.replace("package:", "");

                VConnListenerManager mg = VConnListenerManager.getInstance();
                Collection<AppInstallListener> listeners = mg.getAppInstallListeners();
                if (listeners != null && !listeners.isEmpty()) {
                    for (AppInstallListener l : listeners) {
                        l.replaceApp(this, appId);
                    }
                }
            } else if (action.equals("dump")) {
                // Dump output goes to System.out through CustomPrinter, between startWrite and
                // endWrite.
                CustomPrinter printer = new CustomPrinter(System.out);
                printer.startWrite();
                ArrayList<String> arg = intent.getStringArrayListExtra("arg");
                // With no args everything is dumped. A list starting with this service's tag has
                // that first item replaced by "all", so ["ListenerService", "x"] becomes ["all",
                // "x"].
                if (arg == null || arg.size() <= 0) {
                    dump(null, printer, new String[] { "all" });
                } else {
                    if (arg.get(0).equals(TAG)) {
                        arg.remove(0);
                        arg.add(0, "all");
                    }
                    String[] strarg = arg.toArray(new String[arg.size()]);
                    dump(null, printer, strarg);
                }
                printer.endWrite();
            }

        } catch (Throwable e) {
            // Rethrowing only "testCrash" lets the dump action's test crash leave the service; any
            // other failure is logged and the intent is dropped.
            if (e.getMessage() != null && e.getMessage().equals("testCrash")) {
                throw e;
            }
            WxLog.w(TAG, "onHandleIntent exception", e);
        }
    }

    /**
     * Builds a PushMessage from the inner data JSON. content is required and the rest are
     * optional; needVibrate and tong map any nonzero integer to true, and any JSON error gives
     * null.
     */
    private PushMessage convert2Obj(String jsonPushMsg) {
        PushMessage pm = null;

        try {
            JSONObject json = new JSONObject(jsonPushMsg);
            pm = new PushMessage();
            pm.content = json.getString("content");
            if (json.has("title")) {
                pm.title = json.getString("title");
            }

            if (json.has("action")) {
                pm.action = json.getString("action");
            }
            if (json.has("icon")) {
                pm.iconUrl = json.getString("icon");
            }
            if (json.has("notifyTime")) {
                Long time = json.getLong("notifyTime");
                pm.notifyTime = time.longValue();
            }
            if (json.has("needVibrate")) {
                Integer vibrate = json.getInt("needVibrate");
                pm.needVibrate = vibrate.intValue() == 0 ? false : true;
            }
            if (json.has("tong")) {
                Integer ring = json.getInt("tong");
                pm.needRing = ring.intValue() == 0 ? false : true;
            }
        } catch (JSONException e) {
            pm = null;
        }

        return pm;
    }

    /**
     * Does nothing when no PushListener is registered.
     */
    protected void processPushData(Context context, String data) {
        PushListener pl = TCMListenerManager.getInstance().getTcmListener();
        if (pl != null) {
            pl.onCustomPushData(context, data);
        }
    }

    protected void notifyClientIdUpdate(Context context, String clientId) {
        PushListener pl = TCMListenerManager.getInstance().getTcmListener();
        if (pl != null) {
            if (!TextUtils.isEmpty(clientId)) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                        context).edit();
                editor.putString("push_client_id_key_" + XPushManager.appKey, clientId);
                editor.commit();
                pl.onClientIdUpdate(clientId);
            }
        }
    }

    protected void notifyDeviceIdInvalid(Context context) {

    }

    /**
     * Receives push types other than 0, 1 and 9; the message is dropped when no type listener is
     * registered.
     */
    protected void processPushTypeMessage(Context context, int pushType, String msg) {
        PushTypeMessageListener l = PushTypeMessageListenerManager.getInstance()
                .getPushTypeMessageListener();
        if (l != null) {
            l.processPushMessage(context, pushType, msg);
        }
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        // DumpCenter writes first, so the dump is complete before a "testCrash" first argument
        // raises the exception that onHandleIntentImpl rethrows.
        DumpCenter.dump(fd, writer, args);
        if (args != null && args.length > 0) {
            if ("testCrash".equals(args[0])) {
                throw new RuntimeException("testCrash");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
