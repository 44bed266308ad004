package com.alibaba.tcms.notice;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.tcms.XPushNotifyMessage;
import com.alibaba.tcms.service.XPushMessageHandleService;

import java.util.HashSet;
import java.util.Set;

/**
 * 展示、清除推送通知；通知由 XPushMessageHandleService 生成，点击时打开应用
 */
public class PushNotificationManager {

    private static PushNotificationManager instance;

    private final Context mContext;
    private final Set<Integer> mNotifyIds = new HashSet<Integer>();
    private int mUnreadCount;

    private PushNotificationManager(Context context) {
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized PushNotificationManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushNotificationManager(context);
        }
        return instance;
    }

    public void showNotification(PushMessage pushMessage) {
        if (pushMessage == null) {
            return;
        }
        XPushNotifyMessage message = new XPushNotifyMessage();
        message.packageName = TextUtils.isEmpty(pushMessage.appId) ? mContext.getPackageName() : pushMessage.appId;
        message.pushMessage = pushMessage;
        message.ticker = pushMessage.title;
        message.title = pushMessage.title;
        message.content = pushMessage.content;
        message.iconUrl = pushMessage.iconUrl;
        message.smallIconId = pushMessage.smallIconId != 0 ? pushMessage.smallIconId
                : (NotificationAppConfig.appIcon != 0 ? NotificationAppConfig.appIcon : mContext.getApplicationInfo().icon);
        message.largeIconId = pushMessage.largeIconId;
        message.needSound = pushMessage.needRing;
        if (!TextUtils.isEmpty(pushMessage.soundUriStr)) {
            message.soundUri = pushMessage.soundUriStr;
        } else {
            int sound = pushMessage.soundId != 0 ? pushMessage.soundId : NotificationAppConfig.appNoticeSound;
            if (sound != 0) {
                message.soundUri = "android.resource://" + mContext.getPackageName() + "/" + sound;
            } else {
                message.needSound = false;
            }
        }
        message.needVibrate = pushMessage.needVibrate;
        message.needBadger = pushMessage.needBadger;
        synchronized (this) {
            mUnreadCount++;
            message.badgerCount = mUnreadCount;
            mNotifyIds.add(pushMessage.notifyId);
        }
        message.notifyId = pushMessage.notifyId;
        if (!TextUtils.isEmpty(pushMessage.action)) {
            message.intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pushMessage.action));
            message.intent.setPackage(message.packageName);
            message.intent.putExtra(XPushMessageHandleService.TYPE, XPushMessageHandleService.NOTIFICATION_OPEN_URL);
        }
        Intent intent = new Intent(mContext, XPushMessageHandleService.class);
        intent.putExtra(XPushMessageHandleService.TYPE, XPushMessageHandleService.NOTIFICATION_NOTIFY);
        intent.putExtra(XPushMessageHandleService.EXTRA_NOTIFICATION_MSG, message);
        mContext.startService(intent);
    }

    public void cancelAllNotifications(String packageName) {
        cancelAllNotifications(packageName, null);
    }

    /**
     * notifyIds 为空时清除本管理器展示过的全部通知
     */
    public void cancelAllNotifications(String packageName, Set<Integer> notifyIds) {
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        synchronized (this) {
            Set<Integer> ids = notifyIds == null || notifyIds.isEmpty() ? new HashSet<Integer>(mNotifyIds) : notifyIds;
            for (Integer id : ids) {
                if (nm != null && id != null) {
                    nm.cancel(id);
                }
                mNotifyIds.remove(id);
            }
            if (mNotifyIds.isEmpty()) {
                mUnreadCount = 0;
            }
        }
    }

    public synchronized void clearUnreadCount() {
        mUnreadCount = 0;
    }

    /**
     * 桌面角标：在通知上带上未读数
     */
    public void showBadger(Notification notification, int count) {
        if (notification != null) {
            notification.number = count;
        }
    }
}
