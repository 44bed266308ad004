/*
 * Turns pushed message intents into status-bar notifications and handles the commands those
 * notifications send back. onMessage checks the intent extras and the JSON body. It hands messages
 * that ask for no notification to onUserMessage, and otherwise calls onNotification, which posts
 * the notification with broadcast PendingIntents built for the "message_readed" and
 * "message_deleted" commands and carrying the message bundle. onUserCommand handles those two
 * commands: it reports the event through notifyMessage, broadcasts a click or dismiss event inside
 * the app and, on a click, opens the message URL or the launch activity. A static Random and a
 * static wake lock are shared by every instance.
 */
package com.taobao.agoo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.android.agoo.intent.IntentUtil;
import org.android.agoo.message.MessageService;
import org.android.agoo.util.ALog;
import org.json.JSONObject;

public abstract class TaobaoNotificationBaseIntentService extends TaobaoBaseIntentService {
    private static final String TAG = "NotificationBaseIntentService";

    /**
     * Appended to the app's package name to form the action of the in-app click/dismiss broadcast,
     * so each app gets its own action.
     */
    private static final String INTENT_FROM_NOTFIY_CLICK_MESSAGE = ".intent.action.NOTFIY_MESSAGE";
    private static final String CLICK_MESSAGE_TYPE = "click_message_type";

    public TaobaoNotificationBaseIntentService() {
        super();
    }

    @Override
    protected abstract void onError(Context context, String paramString);

    @Override
    protected abstract void onRegistered(Context context, String paramString);

    @Override
    protected abstract void onUnregistered(Context context, String paramString);

    /**
     * Receives messages that carry an id but whose notify extra is empty or "-1"; no notification
     * is built for them here.
     */
    protected abstract void onUserMessage(Context context, Intent intent);

    /**
     * Final, so subclasses only see messages through onUserMessage; any exception in here is
     * swallowed and the message is dropped without a log.
     */
    @Override
    protected final void onMessage(Context context, Intent intent) {

        try {

            String messageId = intent.getStringExtra("id");

            // Messages without an id are dropped entirely, and even onUserMessage never sees them.
            if (TextUtils.isEmpty(messageId)) {
                return;
            }
            String notifyStr = intent.getStringExtra("notify");
            if (TextUtils.isEmpty(notifyStr) || TextUtils.equals(notifyStr, "-1")) {
                onUserMessage(context, intent);
                return;
            }

            // This bundle becomes the extras of both the click and the delete PendingIntents, so
            // what is put here is what onUserCommand later reads back.
            Bundle bundle = new Bundle();
            bundle.putString("id", messageId);

            String body = intent.getStringExtra("body");
            String taskId = intent.getStringExtra("task_id");
            if (!TextUtils.isEmpty(taskId)) {
                bundle.putString("task_id", taskId);
            }

            // With no body there is nothing to show, so the message is dropped rather than passed
            // to onUserMessage.
            if (TextUtils.isEmpty(body)) {
                return;
            }

            bundle.putString("body", body);
            String ticker = null;
            String title = null;


            // Stays null if body is not valid JSON; getString then throws, title stays empty and
            // the check below returns, so the later lookups never run on null.
            JSONObject jsonObject = null;

            try {
                jsonObject = new JSONObject(body);
                title = jsonObject.getString("title");//标题
            } catch (Throwable e) {
            }

            // Title is the only required field, and ticker and text fall back to it: body
            // {"title":"Sale"} gives ticker "Sale" and text "Sale".
            if (TextUtils.isEmpty(title)) {
                return;
            }

            try {
                ticker = jsonObject.getString("ticker");//tiker
            } catch (Throwable e) {
            }

            if (TextUtils.isEmpty(ticker)) {
                ticker = title;
            }


            String text = null;
            try {
                text = jsonObject.getString("text");//内容
                if (TextUtils.isEmpty(text)) {
                    text = title;
                }
            } catch (Throwable e) {
            }

            // Covers a missing "text" key, where the thrown exception skips the inner fallback.
            if (TextUtils.isEmpty(text)) {
                text = title;
            }
            try {

                String url = jsonObject.getString("url");//某些程序可能需要打开网页
                if (!TextUtils.isEmpty(url)) {
                    bundle.putString("message_uri", url);
                }
            } catch (Throwable e) {
            }


            // -1 means the body has no numeric "sound"; onNotification enables the default sound
            // only when this differs from -1.
            int sound = -1;
            try {
                sound = jsonObject.getInt("sound");//声音
            } catch (Throwable e) {
            }

            // The intent's popup extra is only a default; a numeric "popup" in the body overrides
            // it.
            int popup = intent.getIntExtra("popup", -1);
            //后台下发优先
            try {
                popup = jsonObject.getInt("popup");//弹窗
            } catch (Throwable e) {
            }

            onNotification(context, bundle, ticker, title, text, sound, popup);

        } catch (Throwable e) {
        }
    }

    /**
     * Handles the commands set on the notification's PendingIntents, whose extras are the bundle
     * built in onMessage; unknown commands are ignored.
     */
    @Override
    protected final void onUserCommand(Context context, Intent intent) {
        try {
            String command = intent.getStringExtra("command");

            if (TextUtils.isEmpty(command)) {
                return;
            }

            // A dismissal is reported with type "9" and broadcast as "dismiss"; no activity is
            // started.
            if (TextUtils.equals(command, "message_deleted")) {
                String messageId = intent.getStringExtra("id");
                String taskId = intent.getStringExtra("task_id");
                notifyMessage(context, messageId, taskId, "9", null);
                sendNotificationClick(context, intent.getExtras(), "dismiss");
            }

            if (TextUtils.equals(command, "message_readed")) {
                String messageId = intent.getStringExtra("id");
                String taskId = intent.getStringExtra("task_id");


                // Stays null unless the body has a non-empty "ut_exts" JSON object; a parse error
                // partway through keeps the keys copied before it.
                Map<String, String> wdmMap = null;
                try {
                    String body = intent.getStringExtra("body");
                    JSONObject jsonObject = new JSONObject(body);

                    Iterator<?> objkey;
                    JSONObject jsonObjectext;

                    String ext = jsonObject.getString("ut_exts");
                    if (!TextUtils.isEmpty(ext)) {
                        jsonObjectext = new JSONObject(ext);
                        objkey = jsonObjectext.keys();
                        wdmMap = new HashMap<String, String>();
                        while (objkey.hasNext()) {
                            String key = objkey.next().toString();
                            String value = jsonObjectext.getString(key);
                            ALog.d(TAG, "notifyMessage=" + key + ":" + value);
                            wdmMap.put(key, value);
                        }
                    }
                } catch (Throwable e) {
                }

                ALog.d(TAG, "notification--read[messageId:" + messageId + "]");
                // Type "8" is the read report, and only for this type does notifyMessage also push
                // the ut_exts map into the analytics session.
                notifyMessage(context, messageId, taskId, "8", wdmMap);
                sendNotificationClick(context, intent.getExtras(), "click");
                Intent actIntent = new Intent();

                /**
                 * 启动程序, 必须要重新给予此标志
                 */
                actIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                String notification_Url = intent.getStringExtra("message_uri");
                if (!TextUtils.isEmpty(notification_Url)) {

                    ALog.d(TAG, "notification--[url:" + notification_Url + "]");
                    try {
                        // The URL is opened inside this app: the package restriction and
                        // resolveActivity pick the app's own activity for the URI and make the
                        // intent explicit; if none matches, the intent stays implicit but bound to
                        // the package.
                        Uri uri = Uri.parse(notification_Url);

                        actIntent.setData(uri);
                        actIntent.setAction(Intent.ACTION_VIEW);
                        String packName = context.getPackageName();
                        actIntent.setPackage(packName);
                        ResolveInfo resolveInfo = getPackageManager().resolveActivity(actIntent,
                                PackageManager.MATCH_DEFAULT_ONLY);
                        if (resolveInfo != null && resolveInfo.activityInfo != null) {
                            String activityName = resolveInfo.activityInfo.name;
                            if (!TextUtils.isEmpty(activityName)) {
                                actIntent.setClassName(packName,activityName);
                                ALog.d(TAG, "activityInfo.name--[" + resolveInfo.activityInfo.name + "]");
                            }
                        }
                    } catch (Throwable e) {

                        ALog.d(TAG, "onUserCommand Uri.parse", e);

                        // Any failure while building the URL intent falls back to the app's launch
                        // activity, and the URL is dropped.
                        actIntent = getPackageManager().getLaunchIntentForPackage(
                                context.getPackageName());

                    }
                } else {
                    actIntent = getPackageManager().getLaunchIntentForPackage(
                            context.getPackageName());
                }

                try {
                    // Start failures are only logged; the report and the broadcast above have
                    // already been sent.
                    getApplicationContext().startActivity(actIntent);
                } catch (Throwable t) {
                    ALog.d(TAG, "onUserCommand.startActivity", t);
                }

            }
        } catch (Throwable t) {
            ALog.d(TAG, "onUserCommand", t);
        }
    }


    /**
     * Broadcasts to receivers in this app only, with the command intent's extras plus
     * click_message_type "click" or "dismiss".
     */
    private void sendNotificationClick(Context context, Bundle bundle,String click_type) {
        Intent intent = new Intent();
        intent.setAction(context.getPackageName()+INTENT_FROM_NOTFIY_CLICK_MESSAGE) ;
        intent.putExtra(CLICK_MESSAGE_TYPE, click_type);
        intent.putExtras(bundle);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
    /**
     * Shared by all instances; random ids mean each message normally gets its own notification
     * instead of replacing an earlier one.
     */
    private static Random notificationRandom = new Random();

    /**
     * Posts the notification; it returns early only when no icon is found, and any exception is
     * swallowed.
     */
    private final void onNotification(Context context, Bundle bundle, String ticker, String title, String text,
                                      int sound, int popup) {
        try {

            PendingIntent clickPi = null;
            PendingIntent deletePi = null;
            int notificationId = notificationRandom.nextInt();
            SharedPreferences sharedPre = context.getSharedPreferences("Agoo_AppStore", Context.MODE_MULTI_PROCESS);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

            Intent clickIntent = IntentUtil.createComandIntent(context, "message_readed");
            if (clickIntent != null) {
                clickIntent.putExtras(bundle);

                // Request codes id+1 and id+2 keep the click and delete PendingIntents distinct
                // from each other and from those of other notifications, so FLAG_UPDATE_CURRENT
                // does not overwrite one message's extras with another's.
                clickPi = PendingIntent.getBroadcast(context,
                        notificationId + 1, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(clickPi);
            }

            Intent deleteIntent = IntentUtil.createComandIntent(context, "message_deleted");
            if (deleteIntent != null) {
                deleteIntent.putExtras(bundle);
                deletePi = PendingIntent.getBroadcast(context,
                        notificationId + 2, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setDeleteIntent(deletePi);


            }


            // An icon stored under app_notification_icon wins; otherwise the app's own launcher
            // icon is used.
            int icon = sharedPre.getInt("app_notification_icon", -1);

            try {
                if (icon < 0) {
                    icon = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.icon;
                }

                mBuilder.setSmallIcon(icon);
            } catch (Throwable t) {
            }
            // A value still negative means neither the preference nor the package lookup gave an
            // icon, so nothing is posted.
            if (icon < 0) {
                ALog.e(TAG, "cann't find icon ic_launcher which is also used for notification.");
                return;
            }


            // Re-applied here; either may be null when createComandIntent returned null, which
            // leaves that action unset.
            mBuilder.setContentIntent(clickPi);
            mBuilder.setDeleteIntent(deletePi);

            mBuilder.setContentTitle(title);
            mBuilder.setContentText(text);
            mBuilder.setTicker(ticker);
            mBuilder.setSmallIcon(icon);
            mBuilder.setAutoCancel(true);

            // Vibration follows its preference (on by default). Sound needs both its preference
            // and a "sound" value in the body: with the preference unset, {"sound":0} plays the
            // sound, and a body without "sound" stays silent.
            int defaults = 0;

            if (sharedPre.getBoolean("app_notification_vibrate", true)) {
                defaults |= Notification.DEFAULT_VIBRATE;
            }

            if (sharedPre.getBoolean("app_notification_sound", true)) {
                //根据声音设置动态设置消息提醒声音
                if (sound != -1) {
                    defaults |= Notification.DEFAULT_SOUND;
                }
            }

            mBuilder.setDefaults(defaults);
            Notification notification = mBuilder.build();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(notificationId, notification);

            // popup 1 wakes the screen with a lock that times out after 5 s. The release posted
            // for 10 s later releases the lock if still held and always clears it.
            if (popup == 1) {
                AcquireWakeLock(5000);

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        ReleaseWakeLock();
                    }
                }, 10000);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Static, so popups from any instance share one lock; null means no popup currently holds the
     * screen on.
     */
    private static PowerManager.WakeLock wakeLock = null;

    private void AcquireWakeLock(long valided) {
        // A lock is acquired only when none is pending, so a second popup within the 10 s window
        // neither re-acquires it nor extends it.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(
                    android.os.PowerManager.FULL_WAKE_LOCK
                            | android.os.PowerManager.ACQUIRE_CAUSES_WAKEUP
                            | android.os.PowerManager.ON_AFTER_RELEASE, TAG);
            wakeLock.acquire(valided);
        }
    }

    private void ReleaseWakeLock() {
        ALog.i(TAG, " ---------------------------------取消点亮");
        if (wakeLock != null) {
            // The timed acquire may already have expired, and releasing an unheld wake lock
            // throws.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            // Clearing the field lets the next popup create and acquire a fresh lock.
            wakeLock = null;
        }
    }

    /**
     * Reports a click ("8") or a dismissal ("9") to MessageService; empty ids are skipped and any
     * exception is only logged.
     */
    private void notifyMessage(Context context, String messageId, String taskId, String type, Map<String, String> wdmMap) {
        try {

            if (TextUtils.isEmpty(messageId)) {
                ALog.d(TAG, "messageId == null");
                return;
            }

            MessageService.getSingleton(context).notifyMsgReport(messageId, taskId, type);
            if ("8".equals(type) && wdmMap != null) {
                ALog.d(TAG, "notifyMessage,wdmMap=" + wdmMap.toString());
                UTAnalytics.getInstance().updateSessionProperties(wdmMap);

            }
        } catch (Throwable t) {
            ALog.d(TAG, "notifyMessage,error=" + t);
        }
    }
}
