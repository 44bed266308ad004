/*
 * Handles notification commands on the IntentService worker thread, one intent at a time, choosing
 * the action from the int "type" extra. A NOTIFY intent builds and posts a notification through
 * showNotification. That notification's click and delete PendingIntents target this same service,
 * so taps and dismissals come back through onHandleIntent as open, start, URL or remove commands.
 * Clicks and removals are forwarded as broadcasts restricted to the message's package. Two fields
 * are shared between intents: mLastSoundAndVibrateTime throttles sound and vibration, and
 * notifyIdSet records posted ids so that a CLEAR without explicit ids can cancel them.
 */
package com.alibaba.tcms.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableString;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.tcms.XPushNotifyMessage;
import com.alibaba.tcms.image.FileCacheManager;
import com.alibaba.tcms.image.IconCacheManager;
import com.alibaba.tcms.notice.PushNotificationManager;
import com.alibaba.tcms.request.BaseRequest;
import com.alibaba.tcms.request.HttpMethod;
import com.alibaba.tcms.request.Response;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.util.NotificationSoundPlayer;
import com.alibaba.wxlib.util.SysUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Notification相关service
 * 
 */
public class XPushMessageHandleService extends IntentService {

    /***
     * 通知栏点击事件，发送点击广播
     */
    public static final int NOTIFICATION_CLICK = 0;

    /*** 展示通知 */
    public static final int NOTIFICATION_NOTIFY = 1;
    /**
     * 点击通知时打开应用的Activity
     */
    public static final int NOTIFICATION_OPEN_CHAT = 2;

    /**
     * 启动service
     */

    public static final int NOTIFICATION_START_SERVICE = 3;

    /**
     * 打开链接的action
     */
    public static final int NOTIFICATION_OPEN_URL = 4;

    /**
     * 清除启动栏Notification
     */
    public static final int NOTIFICATION_CLEAR = 5;

    /**
     * Notification移除时的Action，包括了用户清除Notification以及[删除一键删除全部Notification]的时候.
     */
    public static final int NOTIFICATION_REMOVE = 6;
    public static final String EXTRA_NOTIFICATION_MSG = "extra_notification_msg";
    public static final String EXTRA_NOTIFICATION_BUNDLE = "extra_notification_bundle";
    public static final String EXTRA_PACKAGE_NAME = "extra_package_name";
    public static final String TYPE = "type";

    private static final String TAG = "XPushMessageHandleSer";
    /**
     * Vibration pattern in milliseconds: wait 100, vibrate 250, pause 100, then vibrate 500.
     */
    private final long[] VibrateLong = new long[] { 100, 250, 100, 500 };
    /**
     * Window in milliseconds during which a later notification is shown silently.
     */
    private final int MIN_NOTIFY_INTERVAL = 5 * 1000;

    private NotificationManager notificationManager;
    private XPushNotifyMessage message;
    private Bundle bundle;
    /**
     * Time of the last notification allowed to sound or vibrate; 0 until the first one is shown.
     */
    private long mLastSoundAndVibrateTime = 0;
    /**
     * Ids posted by showNotification, created lazily on the first notification. Like the
     * timestamp, it lasts only as long as this instance; IntentService stops itself once its queue
     * is empty, so a new instance starts with both reset.
     */
    private HashSet<Integer> notifyIdSet;
    public static final String EXTRA_CLEAR_ID = "extra_clear_id";

    /**
     * The name is used for the worker thread.
     */
    public XPushMessageHandleService() {
        super("XPushMessageHandleService");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered, so the service is driven only by start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched here so it exists before onHandleIntent first runs.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY replaces IntentService's own return value, so after a restart the system
        // may deliver a null intent, which the null check in onHandleIntent skips.
        return START_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            if (intent != null) {
                // An intent with no type extra defaults to 0, which is NOTIFICATION_CLICK.
                int type = intent.getIntExtra(TYPE, 0);
                switch (type) {
                    case NOTIFICATION_CLICK: {
                        Intent pushIntent = new Intent();
                        // A missing message extra throws here, and the outer catch turns that into
                        // a log line.
                        message = intent.getParcelableExtra(EXTRA_NOTIFICATION_MSG);
                        pushIntent.setPackage(message.packageName);
                        pushIntent.setAction("com.alibaba.xpush.notification_click");
                        pushIntent.putExtra("extra_message", message.pushMessage);
                        sendBroadcast(pushIntent);
                        break;
                    }
                    case NOTIFICATION_NOTIFY:
                        message = intent.getParcelableExtra(EXTRA_NOTIFICATION_MSG);
                        bundle = intent.getBundleExtra(EXTRA_NOTIFICATION_BUNDLE);
                        // The message and bundle are kept in fields, so a later intent overwrites
                        // them.
                        showNotification(notificationManager, message, bundle);
                        break;
                    case NOTIFICATION_OPEN_CHAT: {
                        // This local shadows the message field, so opening a chat leaves the field
                        // untouched.
                        XPushNotifyMessage message = intent.getParcelableExtra(EXTRA_NOTIFICATION_MSG);
                        // If the target app is alive and the message carries an intent, that
                        // intent is launched with the bundle copied in as extras and also attached
                        // whole as "extra". Otherwise the app's launcher intent is started with
                        // the bundle copied in. NEW_TASK is needed because the activity is started
                        // from a service context.
                        if (SysUtil.isAppAlive(message.packageName) && message.intent != null) {
                            message.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            fillBundleToIntent(message.bundle, message.intent);
                            message.intent.putExtra("extra", message.bundle);
                            startActivity(message.intent);
                        } else {
                            Intent launchIntent = SysUtil.getLauncherIntent(getApplicationContext(),
                                    message.packageName);
                            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            fillBundleToIntent(message.bundle, launchIntent);
                            startActivity(launchIntent);
                        }
                    }
                    break;
                    case NOTIFICATION_START_SERVICE: {
                        XPushNotifyMessage message = intent.getParcelableExtra(EXTRA_NOTIFICATION_MSG);
                        // The message's intent is started as a service exactly as it was built,
                        // with no extras added.
                        startService(message.intent);
                    }
                    break;
                    case NOTIFICATION_OPEN_URL: {
                        XPushNotifyMessage message = intent.getParcelableExtra(EXTRA_NOTIFICATION_MSG);
                        startActivity(message.intent);
                    }
                    break;
                    case NOTIFICATION_CLEAR: {
                        // The unread count is cleared on every CLEAR request, whichever ids are
                        // cancelled.
                        PushNotificationManager.getInstance(this).clearUnreadCount();
                        // Explicit ids take priority and are cancelled without being removed from
                        // notifyIdSet. Only when none are given are all tracked ids cancelled and
                        // removed from the set.
                        int[] clearId = intent.getIntArrayExtra(EXTRA_CLEAR_ID);
                        if (clearId != null && clearId.length > 0) {
                            for (int id : clearId) {
                                notificationManager.cancel(id);
                            }
                        } else {
                            if (notificationManager != null && notifyIdSet != null && notifyIdSet.size() > 0) {
                                Iterator<Integer> iterator = notifyIdSet.iterator();
                                while (iterator.hasNext()) {
                                    notificationManager.cancel(iterator.next());
                                    iterator.remove();
                                }
                            }
                        }
                        break;
                    }
                    case NOTIFICATION_REMOVE:{
                        Intent pushIntent = new Intent();
                        message = intent.getParcelableExtra(EXTRA_NOTIFICATION_MSG);
                        pushIntent.setPackage(message.packageName);
                        pushIntent.setAction("com.alibaba.xpush.notification_remove");
                        pushIntent.putExtra("extra_message", message.pushMessage);
                        sendBroadcast(pushIntent);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Any failure drops this intent after logging; the service goes on to the next one.
            WxLog.e(TAG, "onHandleIntent exception:" + t.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 封装了新版的通知栏接口
     */
    private Notification showNotification(NotificationManager notificationManager, XPushNotifyMessage message,
                                          Bundle bundle) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // Sound throttle example: with the last audible notification at 10000, one at 13000 (a gap
        // of 3000, which is at most 5000 and above 0) is silenced and leaves the stamp at 10000.
        // The window is therefore measured from the last audible notification. One at 16000 (a gap
        // of 6000) sounds and moves the stamp to 16000. A gap of 0 or less also counts as audible.
        long now = System.currentTimeMillis();

        // 通知栏触发声音和震动的间隔要做限制
        if (now - mLastSoundAndVibrateTime <= MIN_NOTIFY_INTERVAL && now - mLastSoundAndVibrateTime > 0) {
            // 尝试触发了疲劳度控制，在5秒之内的请求，不播放声音和震动，但依然显示通知
            message.needSound = false;
            message.needVibrate = false;
            WxLog.d(TAG, "触发疲劳度控制");
        } else {
            mLastSoundAndVibrateTime = now;
        }

        if (notifyIdSet == null) {
            notifyIdSet = new HashSet<>();
        }

        WxLog.d( TAG, "needSound:" + message.needSound + ", needVibrate:" + message.needVibrate );
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        builder.setWhen(System.currentTimeMillis());
        // Alerts only once per posting, dismisses itself on tap, and blinks the light 300 ms on
        // and 1000 ms off.
        builder.setTicker(message.ticker).setContentTitle(message.title).
                setWhen(System.currentTimeMillis()).setOnlyAlertOnce(true).
                setAutoCancel(true).setLights(Color.parseColor("#00b4ff"), 300, 1000);

        if (!TextUtils.isEmpty(message.content)) {
            String[] contentArr = message.content.split("\r\n");
            if (contentArr.length > 1) {
                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                for (int i = 0; i < contentArr.length; i++) {
                    if (i >= 4) {
                        inboxStyle.setSummaryText("更多...");
                        break;
                    }
                    inboxStyle.addLine(contentArr[i]);
                }
                builder.setStyle(inboxStyle);
            } else {
                builder.setContentText(new SpannableString(message.content));
            }
        }

        // The icon lookup runs synchronously on this worker thread, possibly making a network
        // request; the small icon is set the same way in both branches.
        if (!TextUtils.isEmpty(message.iconUrl)) {
            setNotificationIconFromNet(builder, message.iconUrl);
            builder.setSmallIcon(message.smallIconId);
        } else {
            builder.setSmallIcon(message.smallIconId);
        }

        if (message.largeIconId != 0) {
            // The large icon is decoded from the application's resources, and only when an id is
            // given.
            builder.setLargeIcon(BitmapFactory.decodeResource(SysUtil.sApp.getResources(), message.largeIconId));
        }

        // 增加播放声音和震动开关
        if (audioManager != null) {
            // Any ringer mode other than normal (vibrate or silent) turns off sound; silent mode
            // also turns off vibration. If reading the ringer mode fails, the flags are left as
            // they were.
            try {
                //非normal模式下不支持提示音，silent模式下不支持震动
                if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                    // 非响铃，静音模式下，没有声音
                    WxLog.d(TAG, "手机处于非响铃模式");
                    message.needSound = false;
                }
                if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                    WxLog.d(TAG, "手机处于静音模式");
                    message.needVibrate = false;
                }
            } catch (Throwable t) {
            }
        }


        if (message.needSound) {
            //这里强制使用通知的音量信道
            builder.setSound(Uri.parse(message.soundUri), AudioManager.STREAM_NOTIFICATION);
        }
        if (message.needVibrate) {
            builder.setVibrate(VibrateLong);
        }

        //构造通知栏点击时的intent
        Intent intentClick = new Intent(SysUtil.sApp, XPushMessageHandleService.class);
        // A click defaults to opening a chat; the message's intent can carry its own type extra to
        // choose, for example, starting a service or opening a URL instead.
        int type = NOTIFICATION_OPEN_CHAT;
        if (message.intent != null) {
            try {
                if (message.intent.getExtras() != null) {
                    message.intent.getExtras().setClassLoader(getClassLoader());
                }
                type = message.intent.getIntExtra(TYPE, NOTIFICATION_OPEN_CHAT);
            } catch (Exception e) {
                WxLog.e(TAG, "message.intent.getIntExtra exception:" + e.getMessage());
            }
        }
        intentClick.putExtra(TYPE, type);
        intentClick.putExtra(EXTRA_NOTIFICATION_MSG, message);
        // The notification bundle goes only on the click intent; the delete intent carries just
        // the message.
        intentClick.putExtra(EXTRA_NOTIFICATION_BUNDLE, bundle);

        //构造通知栏删除时的intent
        Intent intentDelete = new Intent(SysUtil.sApp, XPushMessageHandleService.class);
        intentDelete.putExtra(TYPE, NOTIFICATION_REMOVE);
        intentDelete.putExtra(EXTRA_NOTIFICATION_MSG, message);

        // The request codes are hashCode+1 and hashCode+2, so the click and delete PendingIntents
        // never share a code. FLAG_CANCEL_CURRENT replaces any earlier PendingIntent that has the
        // same code.
        PendingIntent pi = PendingIntent.getService(this, message.hashCode() + 1, intentClick,
                                                    PendingIntent.FLAG_CANCEL_CURRENT);
        PendingIntent pid = PendingIntent.getService(this, message.hashCode() + 2, intentDelete,
                PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pi);
        builder.setDeleteIntent(pid);

        Notification notification = builder.build();

        // The badge is applied to the built notification before it is posted.
        if(message.needBadger){
            PushNotificationManager.getInstance(this).showBadger(notification, message.badgerCount);
        }

        //由NotificationSoundPlayer播放声音时，去掉通知自带的声音和震动
        if(NotificationSoundPlayer.getInstance().playSound(notification, message.needVibrate)){
            notification.defaults = notification.defaults & ~Notification.DEFAULT_SOUND;
            notification.defaults = notification.defaults & ~Notification.DEFAULT_VIBRATE;
            notification.sound = null;
        }else {
            // When the player does not take over the sound, any notification already showing with
            // this id is cancelled first. Because onlyAlertOnce is set, a repost of a visible
            // notification would not alert; cancelling it first lets this one alert again.
            notificationManager.cancel(message.notifyId);
        }
        // Reusing an id replaces the notification shown under it, and the set keeps only one entry
        // per id.
        notifyIdSet.add(message.notifyId);
        notificationManager.notify(message.notifyId, notification);
        return notification;
    }

    /**
     * 从缓存、sd卡或网络加载通知图标
     *
     */
    private void setNotificationIconFromNet(final NotificationCompat.Builder builder, final String iconUrl) {
        // Only URLs beginning with "http" are loaded, which covers both http and https.
        if (TextUtils.isEmpty(iconUrl) || !iconUrl.startsWith("http")) {
            return;
        }

        // The cache key is the MD5 of the URL's bytes, shared by the memory cache and the file
        // cache.
        String md5 = FileCacheManager.getInstance().md5(iconUrl.getBytes());
        // The lookup order is memory cache, then a file named by the key under the storage path
        // when an SD card is present, then a blocking HTTP GET.
        Bitmap bitmap = IconCacheManager.getInstance().get(md5);
        boolean hasSdcard=FileCacheManager.getInstance().hasSdcard();
        if(bitmap==null&&hasSdcard){
            String filePath = StorageConstant.getDebugLogcatPath() + md5;
            byte[] fileBytes=FileCacheManager.getInstance().read(filePath);
            if (fileBytes != null && fileBytes.length > 0) {
                bitmap = BitmapFactory.decodeByteArray(fileBytes, 0, fileBytes.length);
            }

        }
        if (bitmap == null) {
            BaseRequest baseRequest = new BaseRequest(iconUrl, null, HttpMethod.GET);
            Response response = baseRequest.execute();
            // Only a response that decodes to a bitmap is cached in memory and, if an SD card is
            // present, saved under the same key; a failed fetch caches nothing.
            if (response.isSuccess()) {
                byte[] bmpArr = response.getContent();
                bitmap = BitmapFactory.decodeByteArray(bmpArr, 0, bmpArr.length);
                if (bitmap != null) {
                    IconCacheManager.getInstance().put(md5, bitmap);
                    if(hasSdcard){
                        String filePath = StorageConstant.getDebugLogcatPath();
                        FileCacheManager.getInstance().save(filePath, md5, bmpArr);
                    }
                }
            }
        }
    }

    /**
     * Copies each non-null String, Long, Integer, Bundle or Parcelable value from the bundle into
     * the intent's extras under the same key; values of other types are not copied. A Bundle value
     * passes both the Bundle and Parcelable checks, so it is written twice under the same key.
     */
    private void fillBundleToIntent(Bundle bundle, Intent intent) {
        if (bundle == null) {
            return;
        }
        Set<String> keys = bundle.keySet();
        if (keys == null) {
            return;
        }
        Iterator<String> it = keys.iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (bundle.get(key) == null) {
                continue;
            }
            if (bundle.get(key) instanceof String) {
                intent.putExtra(key, (String) bundle.get(key));
            }
            if (bundle.get(key) instanceof Long || long.class.equals(bundle.get(key).getClass())) {
                intent.putExtra(key, (Long) bundle.get(key));
            }
            if (bundle.get(key) instanceof Integer || int.class.equals(bundle.get(key).getClass())) {
                intent.putExtra(key, (Integer) bundle.get(key));
            }
            if (bundle.get(key) instanceof Bundle) {
                intent.putExtra(key, (Bundle) bundle.get(key));
            }
            if (bundle.get(key) instanceof Parcelable) {
                intent.putExtra(key, (Parcelable) bundle.get(key));
            }
        }
    }

}
