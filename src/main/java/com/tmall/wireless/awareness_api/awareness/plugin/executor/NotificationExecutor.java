/*
 * Posts a system notification built from the title, content and url in the params; tapping it
 * sends a VIEW intent for the url, limited to this app's package. The NotificationManager is
 * fetched lazily in execute, so showNotification depends on execute having run first. execute
 * returns false after posting, so AbsExecutor does not add to the run count.
 */
package com.tmall.wireless.awareness_api.awareness.plugin.executor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Keep;
import android.support.v4.app.NotificationCompat;

import com.taobao.htao.android.R;
import com.tmall.awareness_sdk.rule.AbsExecutor;

import java.util.Random;

import tb.ExecutorParams;

@Keep
public class NotificationExecutor extends AbsExecutor {

    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_URL = "url";

    private NotificationManager mNotificationManager;

    protected Random notificationRandom = new Random();
    protected final int RANDOM_MAX = 1000000;

    @Override
    public boolean execute(ExecutorParams params) {
        if(params == null || params.params == null)
            return false;
        String title = params.params.optString(KEY_TITLE);
        String content = params.params.optString(KEY_CONTENT);
        String url = params.params.optString(KEY_URL);
        if(mNotificationManager == null){
            mNotificationManager = (NotificationManager) mContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        showNotification(title, content, url);
        return false;
    }

    private void showNotification(String title, String content, String url){
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setPackage(mContext.getApplicationContext().getApplicationInfo().packageName);
        intent.setData(Uri.parse(url));

        // The request code falls between 999900 and 1999899. A random code makes it unlikely that
        // two notifications with the same url share one PendingIntent, which FLAG_UPDATE_CURRENT
        // would otherwise update in place.
        int requestCode = 999900 + notificationRandom.nextInt(RANDOM_MAX);
        PendingIntent contentIntent = PendingIntent.getActivity(mContext.getApplicationContext(),
                requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder.setContentTitle(title)
                .setContentText(content)
                .setTicker(content)
                .setWhen(System.currentTimeMillis())
                .setOngoing(false)
                .setContentIntent(contentIntent)
                .setDefaults(Notification.DEFAULT_ALL);
        builder.setSmallIcon(R.drawable.tao_mag_icon);//小图标
        // The large icon is set only if the drawable is a BitmapDrawable. A failed cast is caught,
        // and the notification is still posted without the large icon.
        try {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.tao_mag_icon);

            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            //大图标
            builder.setLargeIcon(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The id is the hash of the content, so a later notification with the same content
        // replaces the earlier one.
        mNotificationManager.notify(content.hashCode(), builder.build());
    }
}
